/*
 * Adapts a switch's checked-change event to a Kotlin Function1.
 */
package app.status;

import android.widget.CompoundButton;

import kotlin.jvm.functions.Function1;

public final class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final Function1 callback;

    public SwitchCheckListener(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // checked is autoboxed to Boolean; the source button is not passed on, so one callback
        // cannot tell its switches apart.
        callback.invoke(checked);
    }
}
