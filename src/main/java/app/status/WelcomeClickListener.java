/*
 * One click listener class serves three controls on the welcome screen, picked by the action code
 * given at construction. Action 0 validates the form and starts an AccountCreator thread. Action 1
 * switches between sign-in and account creation, and any other code opens the project's about
 * page. WelcomeActivity.busy blocks a second submit until DeferredUiTask clears it after a
 * failure.
 */
package app.status;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.selnovel.bitboinc.WelcomeActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class WelcomeClickListener implements View.OnClickListener {
    public final int action;
    public final WelcomeActivity activity;

    public WelcomeClickListener(WelcomeActivity welcomeActivity, int i) {
        this.action = i;
        this.activity = welcomeActivity;
    }

    public final void onClick(View view) {
        WelcomeActivity welcomeActivity = this.activity;
        switch (this.action) {
            case 0:
                // A click while a request is running is ignored.
                if (!welcomeActivity.busy) {
                    if (welcomeActivity.email == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("email");
                    }
                    // Email and username are trimmed, but the password is used as typed, so
                    // leading or trailing spaces in it count.
                    CharSequence emailText = StringsKt.trim(welcomeActivity.email.getText().toString());
                    if (welcomeActivity.pass == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("pass");
                    }
                    String pass = welcomeActivity.pass.getText().toString();
                    if (welcomeActivity.user == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("user");
                    }
                    CharSequence userText = StringsKt.trim(welcomeActivity.user.getText().toString());
                    // The username is required only in create mode, matching AccountCreator, which
                    // sends it only then.
                    if (emailText.length() == 0 || pass.length() == 0 || (welcomeActivity.createMode && userText.length() == 0)) {
                        if (welcomeActivity.msg == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("msg");
                        }
                        welcomeActivity.msg.setText(welcomeActivity.getString(2131689618));
                        return;
                    }
                    // busy is set and the button dimmed to 0.5 alpha before the thread starts, so
                    // a quick second click is ignored by the check above.
                    welcomeActivity.busy = true;
                    if (welcomeActivity.actionButton == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("");
                    }
                    welcomeActivity.actionButton.setAlpha(0.5f);
                    if (welcomeActivity.actionButton == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("");
                    }
                    welcomeActivity.actionButton.setText(welcomeActivity.getString(2131689605));
                    if (welcomeActivity.msg == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("msg");
                    }
                    welcomeActivity.msg.setText("");
                    // The account work runs on a plain thread because AccountCreator sleeps and
                    // polls for up to 90 seconds.
                    new Thread(new AccountCreator(welcomeActivity, emailText.toString(), userText.toString(), pass)).start();
                    return;
                }
                return;
            case 1:
                // Only the flag flips here; refreshForm updates the fields for the new mode.
                welcomeActivity.createMode = !welcomeActivity.createMode;
                welcomeActivity.refreshForm();
                return;
            default:
                // Any action code other than 0 or 1 ends up here and opens the about page through
                // an ACTION_VIEW intent.
                welcomeActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://project.example/about.php")));
                return;
        }
    }
}
