/*
 * Holds one immutable entry: all four fields are final and set once by the constructor, the view
 * included.
 */
package V;

import android.view.View;

/**
 * An entry ordered by ItemOrder: a flag, two ranks and an optional view.
 */
public final class i {
    public final boolean a;
    public final int b, c;
    public final View d;

    public i(boolean a, int b, int c, View d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }
}
