/*
 * Signs the user in or creates an account on a background thread, using the email, username and
 * password handed over by WelcomeClickListener. It polls the shared StatusMonitor.clientMonitor
 * until the client reports a nonzero setup status, then fetches the project configuration.
 * Depending on WelcomeActivity.createMode, it then creates an account or looks up credentials. A
 * valid authenticator is used to attach the project and is saved with the email. Each failure path
 * reports an error to the activity instead, and rejected credentials go through a DeferredUiTask
 * that also shows the server's message.
 */
package app.status;

import edu.berkeley.boinc.client.MonitorAsync;
import edu.berkeley.boinc.rpc.AccountIn;
import edu.berkeley.boinc.rpc.AccountOut;
import edu.berkeley.boinc.rpc.ProjectConfig;

import org.selnovel.bitboinc.WelcomeActivity;

import actions.ActivityAction;

public final class AccountCreator implements Runnable {
    public final WelcomeActivity activity;
    public final String email;
    public final String username;
    public final String password;

    public AccountCreator(WelcomeActivity welcomeActivity, String email, String username, String password) {
        this.activity = welcomeActivity;
        this.email = email;
        this.username = username;
        this.password = password;
    }

    public final void run() {
        WelcomeActivity welcomeActivity = this.activity;
        String email = this.email;
        String username = this.username;
        String password = this.password;
        // elapsed counts one-second sleeps and is checked before each sleep, so the loop sleeps at
        // most 90 times: after the 90th sleep elapsed is 90 and the next pass breaks.
        int elapsed = 0;
        // Wait up to 90 seconds for the client to finish its setup
        while (true) {
            if (StatusMonitor.clientMonitor != null) {
                if (StatusMonitor.clientMonitor.getSetupStatus() != 0) {
                    break;
                }
            }
            int elapsed2 = elapsed + 1;
            if (elapsed >= 90) {
                break;
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // An interrupt is rethrown unchecked, outside the try below, so it ends run()
                // without any error being shown.
                throw sneakyThrow(e);
            }
            elapsed = elapsed2;
        }
        MonitorAsync monitor = StatusMonitor.clientMonitor;
        // A setup status of 0 is treated as still pending, so reaching here with no monitor or
        // with status 2 counts as a failed setup.
        if (monitor == null || monitor.getSetupStatus() == 2) {
            WelcomeActivity.showError(welcomeActivity, 2131689617);
            return;
        }
        AccountOut ai;
        try {
            ProjectConfig ip = monitor.getProjectConfigPolling("https://project.example/");
            if (ip == null || ip.getErrorNum() != 0) {
                WelcomeActivity.showError(welcomeActivity, 2131689673);
                return;
            }
            String su = ip.getSecureUrlIfAvailable();
            // The secure URL is preferred, and the same string is later passed to attachProject,
            // so the account request and the attachment use one address.
            String str = su != null ? su : ip.getMasterUrl();
            // The username is sent only when creating an account; a credential lookup passes null
            // in its place.
            AccountIn accountIn = new AccountIn(str, email, !welcomeActivity.createMode ? null : username, password, null, ip.getUsesName());
            if (welcomeActivity.createMode) {
                ai = monitor.createAccountPolling(accountIn);
            } else {
                ai = monitor.lookupCredentials(accountIn);
            }
            if (ai == null) {
                WelcomeActivity.showError(welcomeActivity, 2131689673);
                return;
            }
            AccountOut result = ai;

            String auth = result.getAuthenticator();
            // A nonzero error number, a null authenticator or an empty one all count as rejection;
            // the message id is then picked by mode, and the server's error text travels with it.
            if (result.getErrorNum() != 0 || auth == null || auth.length() == 0) {
                // Failed
                int errorMsgId = welcomeActivity.createMode ? 2131689669 : 2131689624;
                String errorMsg = result.getErrorMsg();
                welcomeActivity.handler.post(new DeferredUiTask(welcomeActivity, errorMsgId, errorMsg, 0));
                return;
            }
            // Success
            if (!monitor.attachProject(str, ip.getName(), auth)) {
                WelcomeActivity.showError(welcomeActivity, 2131689587);
                return;
            }
            // Auth and email are stored only after the attach succeeded, in the private 'bb'
            // preferences that ThemeRegistry also reads.
            welcomeActivity.getSharedPreferences("bb", 0).edit().putString("auth", auth).putString("email", email).apply();
            welcomeActivity.handler.post(new ActivityAction(4, welcomeActivity));
        } catch (Exception e) {
            WelcomeActivity.showError(welcomeActivity, 2131689673);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
