/*
 * Base for Robolectric tests that drive the app against a Monitor service. Before each test it
 * clears the StatusMonitor and CreditTracker statics so no state leaks between tests. It also
 * routes bindService for Monitor to this test's service. settle and await pump the background
 * executor and the main looper. shown, withText and all walk the visible view tree to read or
 * click what a user would see.
 */
package org.selnovel.bitboinc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.status.CreditTracker;
import app.status.StatusMonitor;

import edu.berkeley.boinc.client.Monitor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Binds the stand-in client as the system would for the app's bindService, and waits for the
 * app's background queue and main thread. Static state of the app is reset per test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ClientHarness {
    protected Application app;
    protected Monitor monitor;

    @Before
    public void bindClient() {
        app = RuntimeEnvironment.getApplication();
        // Cleared under the same lock that TaskRunner copies it under.
        synchronized (StatusMonitor.pending) {
            StatusMonitor.pending.clear();
        }
        // cancel(false) stops future runs of the previous test's task without interrupting one
        // that is already running.
        if (StatusMonitor.scheduledTask != null) StatusMonitor.scheduledTask.cancel(false);
        StatusMonitor.scheduledTask = null;
        StatusMonitor.clientMonitor = null;
        StatusMonitor.waiting.clear();
        StatusMonitor.status = null;
        CreditTracker.lastSaveTime = 0L;
        CreditTracker.pendingCredit = 0.0;
        // No test reaches outside this machine: the project info comes from a local port.
        app.getSharedPreferences("bb", Context.MODE_PRIVATE).edit().putString("info_url", "http://127.0.0.1:9/info.php").apply();
        monitor = Robolectric.setupService(Monitor.class);
        // Any bindService to this component now connects to the binder from monitor.onBind,
        // without a real process.
        shadowOf(app).setComponentNameAndServiceForBindService(
            new ComponentName(app, Monitor.class), monitor.onBind(null));
    }

    /** Runs the background queue and the main looper until both are quiet. */
    protected static void settle() throws Exception {
        // Each round waits for an empty executor task, then runs everything queued on the main
        // looper. Three rounds drain work that one side hands to the other and back.
        for (int i = 0; i < 3; i++) {
            // get throws if the task does not finish within 20 seconds, which fails the test.
            StatusMonitor.executor.submit(() -> { }).get(20, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static void await(BooleanSupplier done) throws Exception {
        // At most 200 tries, each a settle plus a 25 ms sleep, so at least five seconds of
        // sleeping pass before the final assert fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            settle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    protected MainActivity startMain() throws Exception {
        // setup takes the activity through create, start and resume before settling.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    /** The texts a person sees: every shown TextView, in layout order. */
    protected static List<String> shown(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!v.isShown()) return;
        // The traversal is pre-order, so a parent's text comes before its children's, matching
        // layout order.
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The shown view with that text, for a click. */
    protected static View withText(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    private static View find(View v, String text) {
        if (!v.isShown()) return null;
        // Returns the first match in depth-first order, or null when no shown view has the text.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /** The shown views of a type, in layout order. */
    protected static <T extends View> List<T> all(View v, Class<T> type) {
        List<T> out = new ArrayList<>();
        gather(v, type, out);
        return out;
    }

    private static <T extends View> void gather(View v, Class<T> type, List<T> out) {
        if (!v.isShown()) return;
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) gather(((ViewGroup) v).getChildAt(i), type, out);
        }
    }
}
