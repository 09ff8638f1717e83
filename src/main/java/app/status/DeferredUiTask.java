/*
 * Carries a result from a worker thread to code posted on a handler, and picks its action by kind.
 * Kind 0 treats the target as a WelcomeActivity and shows an error message there. Any other kind
 * treats the target as a ResultLauncher and passes the message id and extra to its owner.
 */
package app.status;

import java.io.Serializable;

import org.selnovel.bitboinc.WelcomeActivity;

import results.ResultLauncher;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class DeferredUiTask implements Runnable {
    public final int kind;
    public final Object target;
    public final int messageResId;
    public final Serializable extra;

    /**
     * kind is the last parameter even though it is the first field; AccountCreator passes 0, with
     * the server's error text as the extra.
     */
    public DeferredUiTask(Object target, int messageResId, Serializable extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.messageResId = messageResId;
        this.extra = extra;
    }

    public final void run() {
        int i = this.kind;
        Object obj = this.target;
        int i2 = this.messageResId;
        Serializable obj2 = this.extra;
        switch (i) {
            case 0:
                WelcomeActivity welcomeActivity = (WelcomeActivity) obj;
                // Undoes what WelcomeClickListener did on submit: it clears busy, so the form
                // accepts another click, and restores the button from 0.5 to full alpha.
                welcomeActivity.busy = false;
                if (welcomeActivity.actionButton == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("");
                }
                welcomeActivity.actionButton.setAlpha(1.0f);
                welcomeActivity.refreshForm();
                if (welcomeActivity.msg == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("msg");
                }

                CharSequence charSequence = welcomeActivity.getString(i2);
                String str = (String) obj2;
                // A null or blank extra leaves only the resource string; otherwise the extra is
                // appended on a second line below it.
                if (str != null && !StringsKt.isBlank(str)) {
                    charSequence = ((String) charSequence) + "\n" + str;
                }
                welcomeActivity.msg.setText(charSequence);
                break;

            default:
                ResultLauncher activity = (ResultLauncher) obj;
                activity.owner.deliverResult(i2, obj2);
                break;
        }
    }
}
