/*
 * Runs on the main thread because it starts an activity; only kind 3 does anything, and other
 * kinds return at once.
 */
package app.status;

import android.content.Intent;

/**
 * Work posted to the main thread for the settings screen. Kind 3: arg is a diagnostic report (a
 * StringBuilder), handed to the system's share sheet as plain text.
 */
public final class BackgroundTask implements Runnable {
    public final Object arg;
    public final int kind;
    public final PreferencesPanel panel;

    public BackgroundTask(Object arg, int kind, PreferencesPanel panel) {
        this.arg = arg;
        this.kind = kind;
        this.panel = panel;
    }

    @Override
    public final void run() {
        if (kind == 3) {
            StringBuilder report = (StringBuilder) arg;
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, report.toString());
            // The chooser has a null title and starts from the panel's activity, so it opens over
            // the settings screen.
            panel.activity.startActivity(Intent.createChooser(send, null));
        }
    }
}
