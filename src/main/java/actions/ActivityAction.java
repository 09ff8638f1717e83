/*
 * Carries a screen change as a Runnable so it can be posted to the main thread, where run swaps
 * the sign-in form for the main screen.
 */
package actions;

import android.content.Intent;

import org.selnovel.bitboinc.MainActivity;
import org.selnovel.bitboinc.WelcomeActivity;

// Screen changes posted to the main thread. Only kind 4 exists: arg is the WelcomeActivity,
// after a sign-in or new account succeeded.
public final class ActivityAction implements Runnable {
    public final int kind;
    public final Object arg;

    public ActivityAction(int kind, Object arg) {
        this.kind = kind;
        this.arg = arg;
    }

    public final void run() {
        // kind 4: open the main screen and close the sign-in form
        WelcomeActivity activity = (WelcomeActivity) arg;
        activity.startActivity(new Intent(activity, MainActivity.class));
        // Finishing after startActivity takes the form off the back stack, so Back from the main
        // screen does not return to it.
        activity.finish();
    }
}
