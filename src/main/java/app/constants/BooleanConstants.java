/*
 * Exposes FIRST_INDEX, set to 0 during class initialization, which also builds a read-only
 * FALSE/TRUE list.
 */
package app.constants;

import java.util.Arrays;
import java.util.Collections;

public abstract class BooleanConstants {
    public static final int FIRST_INDEX;

    static {
        FIRST_INDEX = 0;
        Collections.unmodifiableList(Arrays.asList(Boolean.FALSE, Boolean.TRUE));
    }
}
