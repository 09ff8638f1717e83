/*
 * Function applied to a MonitorAsync or a GlobalPreferences object, chosen by kind, that turns one
 * client setting on or off from the enabled flag. Kinds 0, 3 and the default call the monitor
 * directly; for modes, enabled gives 2 and disabled gives 3. Kinds 1, 2 and 4 only change the
 * preferences object passed in, and nothing here sends it to the client.
 */
package app.status;

import edu.berkeley.boinc.client.MonitorAsync;
import edu.berkeley.boinc.rpc.GlobalPreferences;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ModeAction implements Function1 {
    public final int kind;
    public final boolean enabled;
    public ModeAction(int kind, boolean enabled) { this.kind = kind; this.enabled = enabled; }

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {
            case 0: {
                MonitorAsync m = (MonitorAsync) obj;
                m.setRunMode(enabled ? 2 : 3);
                m.setNetworkMode(enabled ? 2 : 3);
                return Unit.INSTANCE;
            }
            case 1: {
                GlobalPreferences p = (GlobalPreferences) obj;
                // Inverted: enabled turns running on battery power off; the default kind is
                // inverted the same way for suspending while the screen is on.
                p.setRunOnBatteryPower(!enabled);
                return Unit.INSTANCE;
            }
            case 2: {
                GlobalPreferences p = (GlobalPreferences) obj;
                p.setNetworkWiFiOnly(enabled);
                return Unit.INSTANCE;
            }
            case 3: {
                MonitorAsync m = (MonitorAsync) obj;
                m.setGpuMode(enabled ? 2 : 3);
                return Unit.INSTANCE;
            }
            case 4: {
                GlobalPreferences p = (GlobalPreferences) obj;
                p.setRunIfUserActive(enabled);
                p.setRunGpuIfUserActive(enabled);
                return Unit.INSTANCE;
            }
            default: {
                MonitorAsync m = (MonitorAsync) obj;
                m.setSuspendWhenScreenOn(!enabled);
                return Unit.INSTANCE;
            }
        }
    }
}
