/*
 * Bundles several small Function1 mappings in one class, with the kind fixed at construction
 * picking the branch on each call. Each branch casts its argument without checking, so a kind must
 * be given the type its branch expects.
 */
package app.status;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import edu.berkeley.boinc.client.MonitorAsync;
import edu.berkeley.boinc.rpc.Project;
import edu.berkeley.boinc.rpc.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * One mapping function chosen by kind. 0: a daily.txt line from a Map.Entry<String, Double>.
 * 1: a task's status rank. 2: a task's report deadline, the tie-break inside a rank. 3: a task's
 * row signature. 5: takes a MonitorAsync and detaches every project (sign-out).
 */
public final class ResultMapper implements Function1 {
    public final int kind;

    public ResultMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {
            case 0: {
                // "yyyyMMdd seconds", read back by CreditTracker.loadDailyCredits
                Map.Entry<String, Double> entry = (Map.Entry<String, Double>) obj;
                // Double.toString keeps the decimal point, so 3600 seconds is written as "3600.0".
                return entry.getKey() + " " + entry.getValue();
            }
            case 1:
                return Integer.valueOf(DisplayFormatKt.getStatusRank((Result) obj));
            case 2:
                // Earlier deadline first
                return Long.valueOf(((Result) obj).getReportDeadline());
            case 3: {
                // Everything a task row shows, so the row is redrawn when any of it changes
                Result task = (Result) obj;
                // Example: fractionDone 0.456 gives 45, so the row is redrawn only when the whole
                // percent changes.
                return task.getName() + "|" + DisplayFormatKt.getDisplayName(task)
                        + "|" + DisplayFormatKt.getStatusRank(task)
                        + "|" + (int) (task.getFractionDone() * 100)
                        + "|" + task.getEstimatedCPUTimeRemaining()
                        + "|" + task.getReportDeadline();
            }
            case 5: {
                MonitorAsync monitor = (MonitorAsync) obj;
                // Copied first, since detaching may change the client's own list
                List<Project> projects = new ArrayList<>(monitor.getProjects());
                for (Project p : projects) {
                    // Each project in the copy is detached by its master URL, one at a time.
                    monitor.detachProject(p.getMasterUrl());
                }
                return Unit.INSTANCE;
            }
            default:
                // Any kind not handled above fails at once instead of returning a value.
                throw new IllegalArgumentException("unknown kind " + kind);
        }
    }
}
