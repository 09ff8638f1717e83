/*
 * Stores both arrays as given, without copying them; lineEnds[k] pairs with lines[k].
 */
package app.data;

/**
 * The lines of a text and the offset where each one ends.
 */
public final class LineTable {
    public final int[] lineEnds;
    public final String[] lines;

    public LineTable(int[] lineEnds, String[] lines) {
        this.lineEnds = lineEnds;
        this.lines = lines;
    }
}
