// Stand-in for the BOINC client: a task as the app reads it.
package edu.berkeley.boinc.rpc;

public class Result {
    private final String name;
    private final String appName;
    private final int state;
    private final boolean activeTask;
    private final double fractionDone;
    private final double estimatedCPUTimeRemaining;
    private final long reportDeadline;
    // 1 executing, 9 suspended; set by the Monitor from the run mode
    private int activeTaskState;

    public Result(String name, String appName, int state, boolean activeTask, double fractionDone,
                  double estimatedCPUTimeRemaining, long reportDeadline) {
        this.name = name;
        this.appName = appName;
        this.state = state;
        this.activeTask = activeTask;
        this.fractionDone = fractionDone;
        this.estimatedCPUTimeRemaining = estimatedCPUTimeRemaining;
        this.reportDeadline = reportDeadline;
    }

    public String getName() {
        return name;
    }

    // May be null
    public String getAppName() {
        return appName;
    }

    // 0 new, 1 downloading, 2 downloaded, 3 compute error, 4 uploading, 5 ready to report, 6 aborted
    public int getState() {
        return state;
    }

    public boolean isActiveTask() {
        return activeTask;
    }

    public int getActiveTaskState() {
        return activeTaskState;
    }

    public void setActiveTaskState(int activeTaskState) {
        this.activeTaskState = activeTaskState;
    }

    public float getFractionDone() {
        return (float) fractionDone;
    }

    // Seconds
    public int getEstimatedCPUTimeRemaining() {
        return (int) estimatedCPUTimeRemaining;
    }

    // Seconds since the epoch
    public long getReportDeadline() {
        return reportDeadline;
    }
}
