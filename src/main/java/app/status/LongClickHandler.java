/*
 * Long-pressing the view hands a ControlCallback with code 2 for the preferences panel to
 * StatusMonitor.runInBackground. It returns true so the press is consumed.
 */
package app.status;

import android.view.View;

public final class LongClickHandler implements View.OnLongClickListener {
    public final PreferencesPanel activity;

    public LongClickHandler(PreferencesPanel preferencesPanel) {
        this.activity = preferencesPanel;
    }

    public final boolean onLongClick(View it) {
        StatusMonitor.runInBackground(new ControlCallback(this.activity, 2));
        return true;
    }
}
