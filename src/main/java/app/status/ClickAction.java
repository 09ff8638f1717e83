/*
 * Wraps a Kotlin function as a click listener; a click on any kind other than 1 is ignored.
 */
package app.status;

import android.view.View;

import kotlin.jvm.functions.Function0;

/**
 * Click handler chosen by kind. Kind 1 runs the function (SectionBase.createButton).
 */
public final class ClickAction implements View.OnClickListener {
    public final int kind;
    public final Function0 action;

    public ClickAction(int kind, Function0 action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 1:
                action.invoke();
                break;
            default:
                break;
        }
    }
}
