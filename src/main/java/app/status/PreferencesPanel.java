/*
 * Builds the settings screen once in the constructor, then keeps its controls in step with the
 * client. Each switch and seek bar reports through sendThenRefresh to a ControlCallback with its
 * own id. setState pushes a snapshot's global preferences back into the controls with updating
 * raised, so those changes are not echoed. setProjectInfo rebuilds only the app link buttons, and
 * applyTheme stores a theme id before the activity is rebuilt.
 */
package app.status;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import java.util.Locale;

import app.ui.MathUtil;
import edu.berkeley.boinc.rpc.GlobalPreferences;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONObject;
import org.selnovel.bitboinc.MainActivity;
import org.selnovel.bitboinc.R;

/**
 * Settings screen: theme, computing switches and limits, links and the account.
 */
public final class PreferencesPanel extends SectionBase {
    /** Given a theme id: saves it as "theme" and runs sharedState. */
    public final Function1 applyTheme;
    /** Rebuilds the activity (MainActivity hands in recreate). */
    public final Function0 sharedState;
    /** MainActivity's refresh; called with false after a computing setting was sent. */
    public final Function1 refresh;
    /** True only while setState sets the switches, so those changes are not sent back. */
    public boolean updating;

    /**
     * Kept as fields so setState can update them. Each control's ControlCallback receives the id
     * given at creation: 3 to 6 for the switches, and 0, 1, 7 and 8 for the bars.
     */
    private final Switch chargingSwitch;
    private final Switch wifiSwitch;
    private final Switch inUseSwitch;
    private final Switch gpuSwitch;
    private final SeekBar batteryMinBar;
    private final SeekBar batteryTempBar;
    private final SeekBar cpuCoresBar;
    private final SeekBar cpuTimeBar;
    // One button per app of the project info that has a url; rebuilt by setProjectInfo.
    private final LinearLayout appLinks;

    public PreferencesPanel(MainActivity activity, AppTheme p,
                            Function1<? super Boolean, Unit> refresh, Function0<Unit> sharedState) {
        super(activity, p);
        this.refresh = refresh;
        this.sharedState = sharedState;
        this.applyTheme = id -> {
            // apply() updates the in-memory preferences at once, so the rebuilt activity reads the
            // new id even while the disk write is pending. A non-String id throws
            // ClassCastException.
            activity.getSharedPreferences("bb", Context.MODE_PRIVATE).edit().putString("theme", (String) id).apply();
            this.sharedState.invoke();
            return Unit.INSTANCE;
        };

        // theme
        {
            contentLayout.addView(createLabel(getText(R.string.settings_theme)));
            LinearLayout card = MathUtil.createCard(activity, p, 14);
            // Every registered theme gets a row, and a tap goes to LinkClickListener with kind 2
            // and that theme.
            for (Object o : ThemeRegistry.themes) {
                AppTheme t = (AppTheme) o;
                // The theme in use is marked with a check and the accent colour.
                boolean current = t.id.equals(p.id);
                TextView row = MathUtil.createText(activity, p,
                    (current ? "\u2713 " : "") + activity.getString(t.nameRes), 15f,
                    current ? p.accentColor : 0, current, false, 32);
                row.setPadding(0, MathUtil.dpToPx(activity, 8), 0, MathUtil.dpToPx(activity, 8));
                row.setOnClickListener(new LinkClickListener(this, t, 2));
                card.addView(row, MathUtil.createMatchWidthParams());
            }
            contentLayout.addView(card);
        }
        // computing
        {
            contentLayout.addView(createLabel(getText(R.string.settings_computing)));
            LinearLayout card = MathUtil.createCard(activity, p, 14);
            // Switches start unchecked and bars at 0 until the first setState fills them.
            chargingSwitch = addSwitch(card, R.string.settings_charging_only, 3);
            wifiSwitch = addSwitch(card, R.string.settings_wifi_only, 4);
            inUseSwitch = addSwitch(card, R.string.settings_while_in_use, 5);
            gpuSwitch = addSwitch(card, R.string.settings_use_gpu, 6);
            batteryMinBar = addSeekBar(card, R.string.settings_battery_min, "%", 0, 100);
            // The temperature bar runs 0 to 60 and the others 0 to 100; SeekBar clamps a larger
            // client value to the max.
            batteryTempBar = addSeekBar(card, R.string.settings_battery_max_temp, "\u00b0C", 1, 60);
            cpuCoresBar = addSeekBar(card, R.string.settings_cpu_cores, "%", 7, 100);
            cpuTimeBar = addSeekBar(card, R.string.settings_cpu_time, "%", 8, 100);
            contentLayout.addView(card);
        }
        // links
        {
            contentLayout.addView(createLabel(getText(R.string.settings_links)));
            LinearLayout card = MathUtil.createCard(activity, p, 14);
            card.addView(createButton(getText(R.string.settings_home_page), false, new NavigationCallback(this, 0)),
                MathUtil.createMatchWidthParams());
            // Stays empty until setProjectInfo adds buttons.
            appLinks = MathUtil.createColumn(activity);
            card.addView(appLinks, MathUtil.createMatchWidthParams());
            contentLayout.addView(card);
        }
        // account
        {
            contentLayout.addView(createLabel(getText(R.string.settings_account)));
            LinearLayout card = MathUtil.createCard(activity, p, 14);
            String email = activity.getSharedPreferences("bb", Context.MODE_PRIVATE).getString("email", "");
            // A blank or missing saved email shows "-".
            card.addView(createInfoRow(getText(R.string.settings_email), StringsKt.isBlank(email) ? "-" : email),
                MathUtil.createMatchWidthParams());
            String version;
            // Any failure reading the package version falls back to the fixed version string
            // below.
            try {
                version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            } catch (Exception e) {
                version = null;
            }
            LinearLayout versionRow = createInfoRow(getText(R.string.settings_version), version != null ? version : "0.1.8");
            // A long press shares a diagnostic report.
            versionRow.setOnLongClickListener(new LongClickHandler(this));
            card.addView(versionRow, MathUtil.createMatchWidthParams());
            TextView signOut = createButton(getText(R.string.settings_sign_out), true, () -> {
                // Sign-out asks for confirmation first. Only the positive button reaches
                // ExitDialogListener, and the null negative listener just closes the dialog.
                new AlertDialog.Builder(activity)
                    .setMessage(R.string.settings_sign_out_confirm)
                    .setPositiveButton(R.string.settings_sign_out, new ExitDialogListener(activity))
                    .setNegativeButton(R.string.settings_cancel, null)
                    .show();
                return Unit.INSTANCE;
            });
            LinearLayout.LayoutParams lp = MathUtil.createMatchWidthParams();
            lp.topMargin = MathUtil.dpToPx(activity, 10);
            card.addView(signOut, lp);
            contentLayout.addView(card);
        }
    }

    /**
     * In the background: takes the client's current global preferences, applies the edit and
     * sends them back.
     */
    public static void saveCardPack(Function1 edit) {
        // A one-argument lambda selects the overload that takes the client, so the work waits in
        // StatusMonitor's queue until a client is bound. edit changes the fetched object in place,
        // and PrefsAction kind 1 then gets it with the same monitor.
        StatusMonitor.runInBackground(monitor -> {
            GlobalPreferences prefs = monitor.getGlobalPreferences();
            edit.invoke(prefs);
            new PrefsAction(1, prefs).invoke(monitor);
            return Unit.INSTANCE;
        });
    }

    // A switch row whose change goes to ControlCallback(id).
    private Switch addSwitch(LinearLayout card, int labelRes, int id) {
        LinearLayout row = MathUtil.createRow(activity);
        row.setPadding(0, MathUtil.dpToPx(activity, 4), 0, MathUtil.dpToPx(activity, 4));
        row.addView(MathUtil.createText(activity, theme, getText(labelRes), 14f, 0, false, false, 56),
            MathUtil.createWeightParams());
        Switch sw = createSwitch(false, sendThenRefresh(new ControlCallback(this, id)));
        row.addView(sw);
        card.addView(row, MathUtil.createMatchWidthParams());
        return sw;
    }

    // A label with its value, then a seek bar whose release goes to ControlCallback(id).
    private SeekBar addSeekBar(LinearLayout card, int labelRes, String unit, int id, int max) {
        LinearLayout row = MathUtil.createRow(activity);
        row.setPadding(0, MathUtil.dpToPx(activity, 8), 0, 0);
        row.addView(MathUtil.createText(activity, theme, getText(labelRes), 14f, 0, false, false, 56),
            MathUtil.createWeightParams());
        // Starts as "0" plus the unit, such as "0%", until the bar's listener updates it.
        TextView value = MathUtil.createText(activity, theme, "0" + unit, 13f, 0, false, true, 24);
        row.addView(value);
        card.addView(row, MathUtil.createMatchWidthParams());
        SeekBar bar = new SeekBar(activity);
        bar.setMax(max);
        // SeekBarListener gets the label, the unit and the bar along with the guarded callback.
        bar.setOnSeekBarChangeListener(new SeekBarListener(value, unit, sendThenRefresh(new ControlCallback(this, id)), bar));
        card.addView(bar, MathUtil.createMatchWidthParams());
        return bar;
    }

    // Runs the callback unless setState is setting the view, then asks for a refresh once the
    // single executor has sent the change.
    private Function1 sendThenRefresh(Function1 callback) {
        // The executor runs one task at a time in submission order, so the refresh task runs after
        // anything the callback submitted before it. It then posts refresh(false) to the main
        // thread.
        return value -> {
            // Without this check, the setChecked and setProgress calls in setState would fire the
            // listeners and send the client's own values back to it.
            if (updating) return Unit.INSTANCE;
            callback.invoke(value);
            StatusMonitor.runInBackground(() -> StatusMonitor.mainHandler.post(() -> refresh.invoke(false)));
            return Unit.INSTANCE;
        };
    }

    @Override
    public final void setState(ClientSnapshot snap) {
        // Raised before any control is touched and lowered only after the last one.
        updating = true;
        GlobalPreferences prefs = snap.globalPreferences;
        // Without client preferences the client settings keep their previous positions. The GPU
        // switch below is read from the app's own preferences, so it is set either way.
        if (prefs != null) {
            // Inverted: the switch is on when the client must not run on battery power, that is,
            // charging only.
            chargingSwitch.setChecked(!prefs.getRunOnBatteryPower());
            wifiSwitch.setChecked(prefs.getNetworkWiFiOnly());
            inUseSwitch.setChecked(prefs.getRunIfUserActive());
            // Values arrive as doubles and are rounded by setBar; for example, 37.6 shows as 38.
            setBar(batteryMinBar, prefs.getBatteryChargeMinPct());
            setBar(batteryTempBar, prefs.getBatteryMaxTemperature());
            setBar(cpuCoresBar, prefs.getMaxNoOfCPUsPct());
            setBar(cpuTimeBar, prefs.getCpuUsageLimit());
        }
        // The client's GPU mode defaults to on.
        gpuSwitch.setChecked(activity.getSharedPreferences("bb", Context.MODE_PRIVATE).getBoolean("use_gpu", true));
        updating = false;
    }

    // The value label follows through SeekBarListener.onProgressChanged. A bar being dragged is
    // left alone.
    private static void setBar(SeekBar bar, double value) {
        if (!bar.isPressed()) bar.setProgress((int) Math.round(value));
    }

    @Override
    public final void setProjectInfo(JSONObject info) {
        // Cleared first, so repeated calls never duplicate buttons; a null info or a missing apps
        // array leaves the list empty.
        appLinks.removeAllViews();
        JSONArray apps = info != null ? info.optJSONArray("apps") : null;
        if (apps == null) return;
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.optJSONObject(i);
            // Elements that are not objects, or whose url is blank, get no button.
            if (app == null || StringsKt.isBlank(app.optString("url"))) continue;
            String id = app.optString("id");
            // Example: id "potamos" gives the title "Potamos", and an empty id falls back to the
            // url itself.
            String title = id.isEmpty() ? app.optString("url")
                : id.substring(0, 1).toUpperCase(Locale.ROOT) + id.substring(1);
            LinearLayout.LayoutParams lp = MathUtil.createMatchWidthParams();
            lp.topMargin = MathUtil.dpToPx(activity, 8);
            appLinks.addView(createButton(title, false, new OpenUrlAction(this, app)), lp);
        }
    }
}
