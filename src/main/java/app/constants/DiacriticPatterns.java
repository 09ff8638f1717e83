/*
 * Exposes FIRST_INDEX, set to 0 during class initialization, which also compiles a
 * combining-diacritical-marks pattern.
 */
package app.constants;

import java.util.regex.Pattern;

public abstract class DiacriticPatterns {
    public static final int FIRST_INDEX;

    static {
        FIRST_INDEX = 0;
        Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
    }
}
