/*
 * Fetches a fresh ClientSnapshot, stores it in StatusMonitor.status and posts TaskRunner(2, fresh)
 * to the main handler; if getStatus throws, it only logs and the previous status stays.
 */
package app.status;

import android.util.Log;

import tasks.TaskRunner;

public final class SnapshotTask implements Runnable {
    @Override
    public final void run() {
        try {
            ClientSnapshot fresh = StatusMonitor.getStatus();
            StatusMonitor.status = fresh;
            StatusMonitor.mainHandler.post(new TaskRunner(2, fresh));
        } catch (Exception e) {
            Log.e("bb", "snapshot failed", e);
        }
    }
}
