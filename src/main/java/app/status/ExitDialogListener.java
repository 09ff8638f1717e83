/*
 * Handles the exit dialog's confirm button: it starts ResultMapper(5) through
 * StatusMonitor.runInBackground, removes the stored auth and email from the "bb" preferences, then
 * opens WelcomeActivity.
 */
package app.status;

import android.content.Context;
import android.content.Intent;

import org.selnovel.bitboinc.MainActivity;
import org.selnovel.bitboinc.WelcomeActivity;

public final class ExitDialogListener implements android.content.DialogInterface.OnClickListener {
    public final MainActivity activity;
    public ExitDialogListener(MainActivity a) { this.activity = a; }

    @Override
    public final void onClick(android.content.DialogInterface dialog, int which) {
        StatusMonitor.runInBackground(new ResultMapper(5));
        // apply() writes asynchronously, so the removal may not be on disk yet when
        // WelcomeActivity starts.
        activity.getSharedPreferences("bb", 0).edit()
            .remove("auth").remove("email").apply();
        Context ctx = activity;
        ctx.startActivity(
            new Intent(ctx, WelcomeActivity.class)
                .addFlags(268468224));
    }
}
