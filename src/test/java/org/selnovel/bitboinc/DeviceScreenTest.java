/*
 * Drives MainActivity's device screen and the battery optimisation card through Robolectric. The
 * first test sets a sticky battery broadcast, switches to the device screen and runs two snapshots
 * by hand. It then checks each fact row and the load graph. The second test clicks the card's
 * button and checks the settings intent. It then marks the app exempt and expects the card gone
 * after resume.
 */
package org.selnovel.bitboinc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.BatteryManager.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;

import app.status.DeviceStats;
import app.status.SnapshotTask;
import app.status.SparklineView;
import app.status.StatusMonitor;

import edu.berkeley.boinc.rpc.HostInfo;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class DeviceScreenTest extends ClientHarness {

    private static String row(List<String> s, String label) {
        // The value is the next shown text after its label. A missing label gives index -1, so the
        // first shown text would be returned.
        return s.get(s.indexOf(label) + 1);
    }

    @Test
    public void presentScreenShowsDeviceRowsAndLoad() throws Exception {
        // Level 90 of scale 200 is 45%, USB power counts as charging, and 312 tenths of a degree
        // is 31.2 °C.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(EXTRA_LEVEL, 90)
            .putExtra(EXTRA_SCALE, 200).putExtra(EXTRA_PLUGGED, BATTERY_PLUGGED_USB).putExtra(EXTRA_TEMPERATURE, 312));
        MainActivity main = startMain();
        // only this test's snapshots from here; the load needs 10 ms between two
        StatusMonitor.scheduledTask.cancel(false);
        ((View) withText(main, main.getString(R.string.bar_present)).getParent()).performClick();
        new SnapshotTask().run();
        Thread.sleep(20);
        new SnapshotTask().run();
        settle();
        DeviceStats st = StatusMonitor.status.status;
        HostInfo host = StatusMonitor.clientMonitor.getHostInfo();
        List<String> s = shown(main);
        assertEquals("45%", row(s, main.getString(R.string.info_battery)));
        assertEquals(main.getString(R.string.value_yes), row(s, main.getString(R.string.info_charging)));
        assertEquals("31.2 °C", row(s, main.getString(R.string.info_battery_temperature)));
        // memoryUsed >> 20 equals dividing by 1024 * 1024 for a non-negative byte count, as
        // StatusPanel does.
        assertEquals(main.getString(R.string.value_megabytes, st.memoryUsed >> 20),
            row(s, main.getString(R.string.info_memory_used)));
        assertEquals(String.valueOf(host.getNoOfCPUs()), row(s, main.getString(R.string.info_cpu_count)));
        assertEquals(host.getCpuModel(), row(s, main.getString(R.string.info_cpu_model)));
        // With no readable GPU load the text shows and the GPU graph is gone, leaving only the CPU
        // graph visible.
        assertTrue(s.contains(main.getString(R.string.gpu_load_unavailable)));
        List<SparklineView> graphs = all(main.getWindow().getDecorView(), SparklineView.class);
        assertEquals(1, graphs.size());
        List<Float> load = graphs.get(0).getData();
        assertTrue(st.cpuLoad >= 0);
        // The graph's newest point must be exactly the CPU load of the last snapshot.
        assertEquals(st.cpuLoad, load.get(load.size() - 1), 0f);
    }

    @Test
    public void backgroundCardShownUntilExempt() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        MainActivity main = c.get();
        // Clearing first makes the next started activity the one the button opens.
        shadowOf(main).clearNextStartedActivities();
        assertNotNull(withText(main, main.getString(R.string.background_text)));
        withText(main, main.getString(R.string.background_allow)).performClick();
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, ask.getAction());
        assertEquals("package:org.selnovel.bitboinc", ask.getDataString());
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE))
            .setIgnoringBatteryOptimizations(main.getPackageName(), true);
        // Pausing and resuming lets the activity refresh the card after the exemption is set.
        c.pause().resume();
        assertNull(withText(main, main.getString(R.string.background_text)));
    }
}
