/*
 * Turns a settings control's new value into a client change, with actionId choosing the change.
 * Integer values become PreferenceAction objects and booleans become ModeAction objects, both
 * handed to PreferencesPanel.saveCardPack; two toggles also queue a ModeAction through
 * StatusMonitor.runInBackground. Action 2 instead takes a MonitorAsync, assembles a text report of
 * the app version, device, host and event log, and posts it to the main thread.
 */
package app.status;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import edu.berkeley.boinc.client.MonitorAsync;
import edu.berkeley.boinc.rpc.HostInfo;
import edu.berkeley.boinc.rpc.Message;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ControlCallback implements Function1 {
    public final int actionId;
    public final PreferencesPanel controller;

    public ControlCallback(PreferencesPanel controller, int actionId) {
        this.actionId = actionId;
        this.controller = controller;
    }

    @Override
    public final Object invoke(Object obj) {
        // The cast in each branch fixes what obj must be; any actionId outside 0 to 7 takes the
        // default branch and needs an Integer.
        switch (this.actionId) {
            case 0: {
                int value = ((Integer) obj).intValue();
                PreferencesPanel.saveCardPack(new PreferenceAction(value, 0));
                return Unit.INSTANCE;
            }
            case 1: {
                int value = ((Integer) obj).intValue();
                // Kind 2 raises values below 30 to 30 before they reach the temperature setting.
                PreferencesPanel.saveCardPack(new PreferenceAction(value, 2));
                return Unit.INSTANCE;
            }
            case 2: {
                MonitorAsync m = (MonitorAsync) obj;
                StringBuilder out = new StringBuilder();
                out.append("BitBOINC 0.1.8 / Android " + Build.VERSION.RELEASE + " / " + Build.MANUFACTURER + " " + Build.MODEL + "\n");
                try {
                    // Host lookup failures are swallowed so that the report still gets its header
                    // and log.
                    ClientSnapshot st = StatusMonitor.status;
                    HostInfo hi = st != null ? st.hostInfo : null;
                    if (hi != null) {
                        out.append("host: " + hi.getDomainName() + " cpus=" + hi.getNoOfCPUs() + " model=" + hi.getCpuModel() + "\n");
                    }
                } catch (Exception ignored) {}
                try {
                    // A failed log fetch appends the error text instead of aborting, so the report
                    // is posted either way.
                    for (Message mm : m.getEventLogMessages(-1, 400)) out.append(mm.getTimestamp()).append(' ').append(mm.getProject()).append(": ").append(mm.getBody()).append('\n');
                } catch (Exception e) { out.append("log unavailable: " + e + "\n"); }
                // Posting hands the report to BackgroundTask with code 3 on the main looper's
                // thread, whichever thread built the report.
                new Handler(Looper.getMainLooper()).post(new BackgroundTask(out, 3, controller));
                return Unit.INSTANCE;
            }
            case 3: {
                boolean enabled = ((Boolean) obj).booleanValue();
                // Cases 3 to 5 differ only in the ModeAction code; case 5 also queues a second
                // ModeAction, with code 5, in the background.
                PreferencesPanel.saveCardPack(new ModeAction(1, enabled));
                return Unit.INSTANCE;
            }
            case 4: {
                boolean enabled = ((Boolean) obj).booleanValue();
                PreferencesPanel.saveCardPack(new ModeAction(2, enabled));
                return Unit.INSTANCE;
            }
            case 5: {
                boolean enabled = ((Boolean) obj).booleanValue();
                PreferencesPanel.saveCardPack(new ModeAction(4, enabled));
                StatusMonitor.runInBackground(new ModeAction(5, enabled));
                return Unit.INSTANCE;
            }
            case 6: {
                boolean enabled = ((Boolean) obj).booleanValue();
                // Unlike the other toggles, this one is stored in the "bb" shared preferences
                // under "use_gpu" with an asynchronous apply, then pushed through a background
                // ModeAction with code 3.
                controller.activity.getSharedPreferences("bb", 0).edit().putBoolean("use_gpu", enabled).apply();
                StatusMonitor.runInBackground(new ModeAction(3, enabled));
                return Unit.INSTANCE;
            }
            case 7: {
                int value = ((Integer) obj).intValue();
                // Kind 1 keeps the value at least 1, so 0 becomes 1.
                PreferencesPanel.saveCardPack(new PreferenceAction(value, 1));
                return Unit.INSTANCE;
            }
            default: {
                int value = ((Integer) obj).intValue();
                // Kind 3 likewise floors the value at 1.
                PreferencesPanel.saveCardPack(new PreferenceAction(value, 3));
                return Unit.INSTANCE;
            }
        }
    }
}
