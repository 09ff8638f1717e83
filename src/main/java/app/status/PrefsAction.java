/*
 * Function whose kind decides how obj and arg are used: 0 reacts to a StatusView's run switch, 1
 * pushes a stored GlobalPreferences to a MonitorAsync, and 2 and 3 return CcState.c or CcState.b
 * for arg and an AppVersion.
 */
package app.status;

import edu.berkeley.boinc.client.MonitorAsync;
import edu.berkeley.boinc.rpc.App;
import edu.berkeley.boinc.rpc.AppVersion;
import edu.berkeley.boinc.rpc.CcState;
import edu.berkeley.boinc.rpc.GlobalPreferences;
import edu.berkeley.boinc.rpc.Project;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PrefsAction implements Function1 {
    public final int kind;
    public final Object arg;
    public PrefsAction(int kind, Object arg) { this.kind = kind; this.arg = arg; }

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {
            case 0: {
                boolean running = (boolean) obj;
                // Ignore switch changes made while the view itself is refreshing
                if (!((StatusView) arg).updating) {
                    // ModeAction(0) sets the run mode and network mode together from the new
                    // switch state.
                    StatusMonitor.runInBackground(new ModeAction(0, running));
                }
                return Unit.INSTANCE;
            }
            case 1: {
                MonitorAsync monitor = (MonitorAsync) obj;
                monitor.setGlobalPreferences((GlobalPreferences) arg);
                return Unit.INSTANCE;
            }
            case 2:
                return CcState.c((Project) arg, (AppVersion) obj);
            default:
                return CcState.b((App) arg, (AppVersion) obj);
        }
    }
}
