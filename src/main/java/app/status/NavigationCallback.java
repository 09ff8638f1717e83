/*
 * Function0 used as a click action: action 0 opens a fixed home page through a VIEW intent, and
 * any other id calls the panel's sharedState function.
 */
package app.status;

import android.content.Intent;
import android.net.Uri;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class NavigationCallback implements Function0 {
    public final int actionId;
    public final PreferencesPanel controller;

    public NavigationCallback(PreferencesPanel controller, int actionId) {
        this.actionId = actionId;
        this.controller = controller;
    }

    @Override
    public final Object invoke() {
        switch (this.actionId) {
            case 0:
                // FLAG_ACTIVITY_NEW_TASK lets the intent start as a new task.
                controller.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://project.example/home.php")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return Unit.INSTANCE;
            default:
                controller.sharedState.invoke();
                return Unit.INSTANCE;
        }
    }
}
