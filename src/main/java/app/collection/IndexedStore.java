/*
 * Starts with room for ten values and size 0; nothing here grows the array or changes size.
 */
package app.collection;

/**
 * A fixed array of values and the count of slots in use.
 */
public final class IndexedStore {
    public int size;
    public Object[] values = new Object[10];
}
