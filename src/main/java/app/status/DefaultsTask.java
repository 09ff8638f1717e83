/*
 * Works on the bound client as a Function1 over MonitorAsync: it edits one flag of the global
 * preferences, writes them back and records success in the app's SharedPreferences.
 */
package app.status;

import android.content.SharedPreferences;

import edu.berkeley.boinc.client.MonitorAsync;
import edu.berkeley.boinc.rpc.GlobalPreferences;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A one-time default in the client's global preferences. Kind 0 lets the GPU compute while the
 * device is in use, kind 1 lets computing go on while it is in use. The flag is set only once the
 * client took it, so MainActivity queues it again on the next launch otherwise.
 */
public final class DefaultsTask implements Function1<MonitorAsync, Unit> {
    public final SharedPreferences prefs;
    public final int kind;

    public DefaultsTask(SharedPreferences prefs, int kind) {
        this.prefs = prefs;
        this.kind = kind;
    }

    @Override
    public final Unit invoke(MonitorAsync monitor) {
        // The whole preferences object is read and written back, so every other setting keeps the
        // client's current value.
        GlobalPreferences p = monitor.getGlobalPreferences();
        if (kind == 0) p.setRunGpuIfUserActive(true);
        else p.setRunIfUserActive(true);
        if (monitor.setGlobalPreferences(p)) {
            // Written with apply() only when setGlobalPreferences returned true; a false return
            // leaves the key unset.
            prefs.edit().putBoolean(kind == 0 ? "defaults_gpu_in_use" : "defaults_while_in_use", true).apply();
        }
        return Unit.INSTANCE;
    }
}
