/*
 * When invoked, opens the "url" field of one app's JSON through a VIEW intent.
 */
package app.status;

import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class OpenUrlAction implements Function0 {
    public final PreferencesPanel controller;
    public final JSONObject appInfo;

    public OpenUrlAction(PreferencesPanel controller, JSONObject appInfo) {
        this.controller = controller;
        this.appInfo = appInfo;
    }

    @Override
    public final Object invoke() {
        // optString yields an empty string for a missing url, and that string is parsed and sent
        // on as it is.
        controller.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(appInfo.optString("url"))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return Unit.INSTANCE;
    }
}
