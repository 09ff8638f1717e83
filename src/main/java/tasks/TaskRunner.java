/*
 * Runs as a queued task whose kind picks the action; only kind 2 does anything, and any other kind
 * returns without effect.
 */
package tasks;

import app.status.ClientSnapshot;
import app.status.StatusMonitor;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Kind 2, on the main thread: makes the snapshot the current status and hands it to every listener. */
public final class TaskRunner implements Runnable {
    public final int kind;
    public final Object arg;

    public TaskRunner(int kind, Object arg) {
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final void run() {
        if (kind == 2) {
            ClientSnapshot snapshot = (ClientSnapshot) arg;
            // The snapshot is stored before the listeners run, so a listener reading
            // StatusMonitor.status sees this snapshot.
            StatusMonitor.status = snapshot;
            List<Function1<ClientSnapshot, Unit>> listeners;
            // The list is copied under its lock, so listeners run unlocked and the list may change
            // meanwhile without breaking this loop.
            synchronized (StatusMonitor.pending) {
                listeners = new ArrayList<>(StatusMonitor.pending);
            }
            for (Function1<ClientSnapshot, Unit> listener : listeners) listener.invoke(snapshot);
        }
    }
}
