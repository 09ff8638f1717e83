/*
 * Comparator whose kind picks the ordering: 0 orders Notice objects newest first by creation time,
 * and any other kind orders V.i entries by their d, a, b and c fields.
 */
package app.status;

import edu.berkeley.boinc.rpc.Notice;

public final class ItemOrder implements java.util.Comparator {
    public final int kind;
    public ItemOrder(int kind) { this.kind = kind; }

    @Override
    public final int compare(Object a, Object b) {
        switch (kind) {
            case 0:
                // Newest notice first
                if (((Notice) b).getCreateTime() == ((Notice) a).getCreateTime()) return 0;
                return ((Comparable) ((Notice) b).getCreateTime())
                        .compareTo(((Notice) a).getCreateTime());
            default:
                V.i i1 = (V.i) a;
                V.i i2 = (V.i) b;
                android.view.View v1 = i1.d;
                boolean tx1 = v1 == null;
                V.i i3 = i2;
                android.view.View v2 = i3.d;
                boolean tx2 = v2 == null;
                // Entries with a non-null d sort before those with a null d.
                if (tx1 != tx2) {
                    boolean flag = (v1 == null);
                    if (flag) return 1;
                    return -1;
                }
                // Next, a true sorts before false, then larger b first (b values 5 and 3 give 3 -
                // 5 = -2, so the 5 comes first), then smaller c first.
                if (i1.a != i3.a) {
                    if (!i1.a) return 1;
                    return -1;
                }
                int r = i3.b - i1.b;
                if (r != 0) return r;
                int r2 = i1.c - i3.c;
                if (r2 != 0) return r2;
                return 0;
        }
    }
}
