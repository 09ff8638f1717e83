/*
 * Builds a card with an explanation and a button that opens the system request to exempt the app
 * from battery optimisation. The owner adds container to its layout and calls update whenever the
 * exemption may have changed. The constructor leaves the card visible until the first update.
 */
package background;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.status.AppTheme;
import app.ui.MathUtil;

import org.selnovel.bitboinc.MainActivity;
import org.selnovel.bitboinc.R;

/**
 * Card on top of the Status screen that asks for the app to be exempt from battery
 * optimisation, so it can compute in the background. Hidden once the app is exempt.
 */
public final class ImageCache {
    public final LinearLayout container;
    private final MainActivity activity;

    public ImageCache(final MainActivity activity, AppTheme theme) {
        this.activity = activity;
        container = MathUtil.createCard(activity, theme, 14);
        container.addView(MathUtil.createText(activity, theme, activity.getString(R.string.background_text), 14f, 0, false, false, 56));

        // Same look as SectionBase's primary button.
        TextView button = new TextView(activity);
        button.setText(activity.getString(R.string.background_allow));
        button.setTextSize(14f);
        button.setGravity(Gravity.CENTER);
        // Black text on the accent for light themes, white otherwise.
        button.setTextColor(theme.isLight ? Color.BLACK : Color.WHITE);
        // A stroke width of 0, so the button has no border.
        button.setBackground(MathUtil.createRoundedBackground(theme.accentColor, MathUtil.dpToPx(activity, 12), 0, 0));
        button.setPadding(MathUtil.dpToPx(activity, 16), MathUtil.dpToPx(activity, 12), MathUtil.dpToPx(activity, 16), MathUtil.dpToPx(activity, 12));
        button.setOnClickListener(v -> {
            try {
                // The package: URI names this app, so the system dialog asks about this app and
                // not another package.
                activity.startActivity(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                    Uri.parse("package:" + activity.getPackageName())));
            } catch (ActivityNotFoundException e) {
                // No settings screen for it on this device; the card stays.
            }
        });
        LinearLayout.LayoutParams bl = MathUtil.createMatchWidthParams();
        bl.topMargin = MathUtil.dpToPx(activity, 10);
        container.addView(button, bl);
    }

    /** Shows the card while the system still applies battery optimisation to the app. */
    public void update() {
        PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        // A null PowerManager counts as not exempt, so the card stays shown.
        boolean exempt = pm != null && pm.isIgnoringBatteryOptimizations(activity.getPackageName());
        // This is checked afresh on each call; returning from the settings screen changes nothing
        // until update runs again.
        container.setVisibility(exempt ? View.GONE : View.VISIBLE);
    }
}
