/*
 * Keeps one process-wide connection to the client, along with the work that needs it.
 * startMonitoring binds the Monitor service once. Client actions are queued on the single executor
 * and drained by runWaiting, in the order given, whenever a client is bound. getStatus builds a
 * ClientSnapshot from the client, or an empty one with device figures only. Its call to
 * sampleDevice moves SystemLoadReader's counters forward, so each call measures load since the
 * previous call.
 */
package app.status;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;

import edu.berkeley.boinc.client.Monitor;
import edu.berkeley.boinc.client.MonitorAsync;
import edu.berkeley.boinc.rpc.GlobalPreferences;
import edu.berkeley.boinc.rpc.HostInfo;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.RangesKt;

/**
 * The app's link to the client: the bound monitor, the latest snapshot and the listeners that
 * want each new one. Background work runs on the single executor thread, in order.
 */
public final class StatusMonitor {
    /**
     * volatile so a monitor set on one thread is seen by the executor and by any thread calling
     * getStatus. getStatus and runWaiting read it once into a local so it cannot change mid-use.
     */
    public static volatile MonitorAsync clientMonitor;
    public static volatile ClientSnapshot status;
    /**
     * A LinkedHashSet keeps listeners in insertion order and holds each one once, however often it
     * is added.
     */
    public static final Set<Function1<ClientSnapshot, Unit>> pending = new LinkedHashSet<>();
    // Client actions given before the client connected, kept until it does; touched on the executor.
    public static final Queue<Function1<? super MonitorAsync, ?>> waiting = new ArrayDeque<>();
    public static ScheduledFuture<?> scheduledTask;
    /**
     * One thread runs every background task, so tasks never overlap and always run in submission
     * order.
     */
    public static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    /**
     * Used from the executor to post work back to the main thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    // The application context the client is bound from; a process has one, so it binds once.
    private static Context appContext;

    private StatusMonitor() {}

    public static void startMonitoring(Context context) {
        Context app = context.getApplicationContext();
        // Compared by identity with the application context, so later calls from any activity of
        // the same process return without binding again.
        if (app == appContext) return;
        appContext = app;
        app.bindService(new Intent(app, Monitor.class), new MonitorConnection(), Context.BIND_AUTO_CREATE);
    }

    public static void runInBackground(Runnable task) {
        // Plain tasks keep their order but do not wait for a client.
        executor.execute(task);
    }

    /** Runs an action that takes the client; one given while no client is bound waits for it. */
    public static void runInBackground(final Function1<? super MonitorAsync, ?> action) {
        executor.execute(() -> {
            // Queued and drained on the executor thread itself, so only one thread ever touches
            // waiting.
            waiting.add(action);
            runWaiting();
        });
    }

    /** Runs the waiting actions in the order given while a client is bound; on the executor only. */
    static void runWaiting() {
        // The loop stops as soon as the client goes away and leaves the rest queued, in order, for
        // the next drain.
        MonitorAsync monitor;
        while ((monitor = clientMonitor) != null && !waiting.isEmpty()) waiting.poll().invoke(monitor);
    }

    public static ClientSnapshot getStatus() {
        // Sampled even without a client, so device figures still appear.
        DeviceStats stats = sampleDevice();
        MonitorAsync m = clientMonitor;
        if (m == null) {
            // Disconnected snapshot: no CPUs, null host and preferences, and empty lists.
            // PreferencesPanel.setState skips the client settings when the preferences are null.
            return new ClientSnapshot(false, 0, null, null, Collections.emptyList(),
                Collections.emptyList(), null, null, Collections.emptyList(), stats);
        }
        HostInfo host = m.getHostInfo();
        GlobalPreferences prefs = m.getGlobalPreferences();
        // The CPUs the client may use now; none while its run mode is never (3).
        int cpus = m.getRunMode() == 3 ? 0
            : Math.max(1, (int) (host.getNoOfCPUs() * prefs.getMaxNoOfCPUsPct() / 100));
        // cpus example: 8 CPUs at 50% give 4, while 2 CPUs at 10% give 0.2, which truncates to 0
        // and is raised to 1.
        return new ClientSnapshot(true, cpus, host.getDomainName(), host.getCpuModel(), m.getResults(),
            m.getProjects(), host, prefs, m.getNotices(), stats);
    }

    // Samples the load logs and reads the battery.
    private static DeviceStats sampleDevice() {
        Pair<Long, Long> usage = SystemLoadReader.readCpuUsage();
        SystemLoadReader.busyTicks = usage.getFirst();
        // Clock ticks are 1/100 s, counted on every core.
        SystemLoadReader.totalTicks = System.nanoTime() / 10_000_000L * Runtime.getRuntime().availableProcessors();
        // Example: one second on 4 cores adds 400 ticks to the total. cpu stays -1 unless an
        // earlier sample left lastBusyTicks at 0 or more and the total has grown since.
        float cpu = -1f;
        // Example: busy ticks up 50 and total up 400 give 12.5%, and the clamp keeps the result
        // within 0..100.
        if (SystemLoadReader.lastBusyTicks >= 0 && SystemLoadReader.totalTicks > SystemLoadReader.lastTotalTicks) {
            cpu = RangesKt.coerceIn(100f * (SystemLoadReader.busyTicks - SystemLoadReader.lastBusyTicks)
                / (SystemLoadReader.totalTicks - SystemLoadReader.lastTotalTicks), 0f, 100f);
            SystemLoadReader.cpuLoadLog.add(cpu);
        }
        // Stored after the calculation, so the next call measures from this sample.
        SystemLoadReader.lastBusyTicks = SystemLoadReader.busyTicks;
        SystemLoadReader.lastTotalTicks = SystemLoadReader.totalTicks;
        float gpu = SystemLoadReader.readGpuLoad();
        // A negative GPU value is not logged but is still passed on as unknown.
        if (gpu >= 0) SystemLoadReader.gpuLoadLog.add(gpu);

        Context app = appContext;
        // A null receiver returns the current sticky battery broadcast without registering
        // anything. Before startMonitoring there is no context, so the battery fields keep their
        // defaults.
        Intent battery = app == null ? null
            : app.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = -1;
        boolean charging = false;
        float temperature = 0f;
        if (battery != null) {
            int raw = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            // Example: level 45 on scale 50 gives 90%.
            level = raw < 0 ? -1 : raw * 100 / battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            charging = battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
            // The extra is in tenths of a degree, so 325 becomes 32.5 °C.
            temperature = battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
        }
        // The second value of readCpuUsage becomes memoryUsed.
        return new DeviceStats(level, charging, temperature, cpu, gpu, usage.getSecond());
    }
}
