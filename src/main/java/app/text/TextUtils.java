/*
 * Holds a lowercase hex digit table and a lookup from a character offset to a line index in a
 * LineTable.
 */
package app.text;

import app.data.LineTable;

public abstract class TextUtils {
    /**
     * Indexes 0 to 15 give the lowercase digits, so index 10 gives 'a'.
     */
    public static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    // Binary search for offset + 1 among the first lines.length line ends; yields the insertion point when absent.
    public static final int lineIndexForOffset(LineTable table, int offset) {
        int target = offset + 1;
        int[] lineEnds = table.lineEnds;
        // The search range comes from lines.length, not lineEnds.length.
        int high = table.lines.length - 1;
        int low = 0;
        while (true) {
            if (low > high) {
                // When no match is found, low is encoded as -(low)-1.
                low = (-low) - 1;
                break;
            }
            int mid = (low + high) >>> 1;
            int value = lineEnds[mid];
            if (value < target) {
                low = mid + 1;
            } else {
                if (value <= target) {
                    low = mid;
                    break;
                }
                high = mid - 1;
            }
        }
        // ~ undoes that encoding. With lineEnds {5,10,15} and offset 11, the target is 12, low
        // ends at 2, is encoded as -3 and is returned as 2. Offset 9 matches the 10 and returns 1.
        return low < 0 ? ~low : low;
    }
}
