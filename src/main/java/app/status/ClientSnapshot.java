/*
 * Immutable bundle of one reading of the client: online flag, CPU count, two display strings, the
 * task, project and transfer lists, host info, global preferences and device stats. The
 * constructor rejects only a null task list, so every other reference, including the project and
 * transfer lists, may be null and readers must check it.
 */
package app.status;

import edu.berkeley.boinc.rpc.GlobalPreferences;
import edu.berkeley.boinc.rpc.HostInfo;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ClientSnapshot {

    public final boolean isOnline;
    public final int cpuCount;
    public final String statusText;
    public final String detailText;
    public final List tasks;
    public final List projects;
    public final HostInfo hostInfo;
    public final GlobalPreferences globalPreferences;
    public final List transfers;
    public final DeviceStats status;

    public ClientSnapshot(boolean isOnline, int cpuCount, String str, String str2, List list, List list2, HostInfo hostInfo, GlobalPreferences globalPreferences, List list3, DeviceStats sysStatus) {
        Intrinsics.checkNotNullParameter(list, "tasks");
        this.isOnline = isOnline;
        this.cpuCount = cpuCount;
        this.statusText = str;
        this.detailText = str2;
        this.tasks = list;
        this.projects = list2;
        this.hostInfo = hostInfo;
        this.globalPreferences = globalPreferences;
        this.transfers = list3;
        this.status = sysStatus;
    }
}
