/*
 * Function1 that applies one stored int to its argument, with kind choosing the target. Kinds 0 to
 * 3 set a GlobalPreferences field and return Unit. Kind 4 and any other kind pass value, with the
 * argument cast to Message or AppVersion, to a static method and return its result.
 */
package app.status;

import edu.berkeley.boinc.client.ClientInterfaceImplementation;
import edu.berkeley.boinc.rpc.AppVersion;
import edu.berkeley.boinc.rpc.CcState;
import edu.berkeley.boinc.rpc.GlobalPreferences;
import edu.berkeley.boinc.rpc.Message;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PreferenceAction implements Function1 {
    public final int kind;
    public final int value;

    /**
     * The constructor takes value first and kind second.
     */
    public PreferenceAction(int value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                GlobalPreferences it = (GlobalPreferences) obj;
                it.setBatteryChargeMinPct(value);
                return Unit.INSTANCE;
            case 1:
                GlobalPreferences it2 = (GlobalPreferences) obj;
                int v = value;
                // Values below 1 become 1, so 0 is written as 1.
                it2.setMaxNoOfCPUsPct(v < 1 ? 1 : v);
                return Unit.INSTANCE;
            case 2:
                GlobalPreferences it3 = (GlobalPreferences) obj;
                int v2 = value;
                // Floored at 30, so 25 is written as 30; no upper bound is applied.
                it3.setBatteryMaxTemperature(v2 < 30 ? 30 : v2);
                return Unit.INSTANCE;
            case 3:
                GlobalPreferences it4 = (GlobalPreferences) obj;
                int v3 = value;
                it4.setCpuUsageLimit(v3 < 1 ? 1 : v3);
                return Unit.INSTANCE;
            case 4:
                return ClientInterfaceImplementation.a(value, (Message) obj);
            default:
                return CcState.a(value, (AppVersion) obj);
        }
    }
}
