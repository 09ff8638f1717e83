/*
 * Checks the main screen against a fake client whose monitor lists are filled before the activity
 * opens: the tab bar, the status snapshot, the run switch and both refresh paths. Tests find views
 * by type or text, read private fields by reflection, and drive the shared static StatusMonitor
 * state (status, clientMonitor, scheduledTask) directly, running SnapshotTask by hand to force a
 * new snapshot.
 */
package org.selnovel.bitboinc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.status.GaugeView;
import app.status.SnapshotTask;
import app.status.StatusMonitor;
import app.status.StatusView;

import edu.berkeley.boinc.rpc.Notice;
import edu.berkeley.boinc.rpc.Project;
import edu.berkeley.boinc.rpc.Result;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class MainScreenTest extends ClientHarness {

    /**
     * Waits until a snapshot reports the client online, so assertions do not race the first
     * connection, then lets pending UI work run.
     */
    private MainActivity open() throws Exception {
        MainActivity main = startMain();
        await(() -> StatusMonitor.status != null && StatusMonitor.status.isOnline);
        settle();
        return main;
    }

    /**
     * Reads the private screens list by reflection; index 0 is expected to be the StatusView, and
     * a renamed field fails with NoSuchFieldException.
     */
    private static StatusView status(MainActivity main) throws Exception {
        Field f = MainActivity.class.getDeclaredField("screens");
        f.setAccessible(true);
        return (StatusView) ((List<?>) f.get(main)).get(0);
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        for (TextView t : all(v, TextView.class)) out.add(t.getText().toString());
        return out;
    }

    private static String text(TextView v) {
        return v.getText().toString();
    }

    @Test
    public void eachTabShowsItsTitleAndOnlyItsSection() throws Exception {
        MainActivity main = startMain();
        View decor = main.getWindow().getDecorView();
        List<TextView> t = all(decor, TextView.class);
        // The last five TextViews in traversal order are taken as the tab labels, so this depends
        // on the bottom bar holding the last texts in the window.
        List<TextView> tabs = t.subList(t.size() - 5, t.size());
        // The screens' container is found as the parent of the first SwipeRefreshLayout and must
        // hold exactly one child per tab.
        ViewGroup holder = (ViewGroup) all(decor, SwipeRefreshLayout.class).get(0).getParent();
        int[] titles = {R.string.title_status, R.string.title_present, R.string.title_apps,
            R.string.title_honey, R.string.title_settings};
        assertEquals(5, holder.getChildCount());
        for (int i = 4; i >= 0; i--) {
            ((View) tabs.get(i).getParent()).performClick();
            // Clicking a label's parent selects the tab; the first shown text must become that
            // tab's title, and only child i stays VISIBLE while the rest are GONE.
            assertEquals(main.getString(titles[i]), shown(main).get(0));
            for (int j = 0; j < 5; j++) {
                assertEquals(i == j ? View.VISIBLE : View.GONE, holder.getChildAt(j).getVisibility());
            }
        }
    }

    @Test
    public void statusScreenShowsTheSnapshotAndOfflineWithoutClient() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        // now is in seconds; due is 3 days and 12 hours ahead (259200 + 43200 = 302400 s), and the
        // expected deadline text is built from the same value in milliseconds.
        long due = now + 3 * 86400 + 43200;
        monitor.results.addAll(Arrays.asList(
            new Result("e", "phygas", 3, false, 0, 0, 0),
            new Result("w", "nostos", 2, false, 0, 0, due),
            new Result("a", "kampylos", 2, true, 0.2, 600, now + 9000),
            new Result("b", "keraunos", 2, true, 0.6, 300, now + 5000)));
        monitor.projects.add(new Project("https://project.example/", "P", 1500, 12.4));
        monitor.notices.addAll(Arrays.asList(new Notice("old", "P", now - 400, ""),
            new Notice("n2", "P", now - 200, ""), new Notice(" ", "Proj", now - 100, ""),
            new Notice("n3", "P", now - 300, "")));
        MainActivity main = open();
        StatusView sv = status(main);

        GaugeView gauge = all(main.getWindow().getDecorView(), GaugeView.class).get(0);
        // Two results are running; the expected fraction 0.4 equals the mean of their 0.2 and 0.6
        // progress.
        assertEquals("2", gauge.big);
        assertEquals(0.4f, gauge.fraction, 1e-6);
        // 1500 credit is abbreviated to 1.5K and the 12.4 average is shown without decimals.
        assertEquals("1.5K", text(sv.userTotalCreditText));
        assertEquals("12", text(sv.expAvgCreditText));
        assertEquals(StatusMonitor.clientMonitor.getHostInfo().getDomainName(), text(sv.creditTodayText));
        String run = main.getString(R.string.state_running);
        // Running tasks come first, the higher fraction first (keraunos at 60% and 300 s before
        // kampylos at 20% and 600 s), then the waiting one with its relative deadline, then the
        // error, whatever the insertion order.
        assertEquals(Arrays.asList("keraunos", run, "60% \u00b7 5m 00s", "kampylos", run, "20% \u00b7 10m 00s",
            "nostos", main.getString(R.string.state_waiting),
            main.getString(R.string.deadline, DateUtils.getRelativeTimeSpanString(due * 1000)),
            "phygas", main.getString(R.string.state_error)), texts(sv.taskList));
        List<String> notes = texts(sv.noticeList);
        // Only the three newest notices are listed, newest first, with two texts each; old at
        // now-400 is dropped, and the notice with a blank title shows its project name Proj.
        assertEquals(Arrays.asList("Proj", "n2", "n3"), Arrays.asList(notes.get(0), notes.get(2), notes.get(4)));
        assertEquals(6, notes.size());

        // Clearing the client and running a snapshot by hand makes the screen fall back to its
        // offline texts.
        StatusMonitor.clientMonitor = null;
        new SnapshotTask().run();
        settle();
        assertEquals(main.getString(R.string.offline), text(sv.creditTodayText));
        assertEquals("-", text(sv.userTotalCreditText));
        assertEquals(Arrays.asList(main.getString(R.string.no_tasks)), texts(sv.taskList));
    }

    @Test
    public void runSwitchSetsTheClientsRunModeAndTaskStates() throws Exception {
        monitor.results.addAll(Arrays.asList(new Result("a", "kampylos", 2, true, 0.5, 60, 0),
            new Result("r", null, 5, false, 1, 0, 0), new Result("d", null, 1, false, 0, 0, 0),
            new Result("u", null, 4, false, 1, 0, 0)));
        MainActivity main = open();
        Switch sw = all(main.getWindow().getDecorView(), Switch.class).get(0);
        assertTrue(sw.isChecked());
        sw.performClick();
        settle();
        // Turning the switch off must set run mode 3 and uncheck it; turning it back on sets mode
        // 2.
        assertEquals(3, StatusMonitor.clientMonitor.getRunMode());
        assertFalse(sw.isChecked());
        new SnapshotTask().run();
        settle();
        // With running stopped, the active result reads paused, and the others follow as
        // downloading, uploading, ready, which is not their insertion order a, r, d, u.
        assertEquals(Arrays.asList("kampylos", main.getString(R.string.state_paused), "50% \u00b7 1m 00s",
            "d", main.getString(R.string.state_downloading), "u", main.getString(R.string.state_uploading),
            "r", main.getString(R.string.state_ready)), texts(status(main).taskList));
        sw.performClick();
        settle();
        assertEquals(2, StatusMonitor.clientMonitor.getRunMode());
    }

    @Test
    public void refreshButtonAndPullDeliverANewSnapshot() throws Exception {
        MainActivity main = open();
        // Stops the periodic snapshot so the new notices can only arrive through the button or the
        // pull.
        StatusMonitor.scheduledTask.cancel(false);
        settle();
        View decor = main.getWindow().getDecorView();
        View button = null;
        for (ImageView v : all(decor, ImageView.class)) {
            if (main.getString(R.string.refresh).equals(v.getContentDescription())) button = v;
        }
        SwipeRefreshLayout pull = all(decor, SwipeRefreshLayout.class).get(0);
        // The pull is simulated by setting the refreshing flag and calling the layout's private
        // listener directly; delivering the snapshot must then clear that flag.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener listener = (SwipeRefreshLayout.OnRefreshListener) f.get(pull);

        monitor.notices.add(new Notice("by button", "P", 1e9, ""));
        button.performClick();
        settle();
        assertTrue(shown(main).contains("by button"));

        monitor.notices.add(new Notice("by pull", "P", 2e9, ""));
        pull.setRefreshing(true);
        listener.onRefresh();
        settle();
        assertTrue(shown(main).contains("by pull"));
        assertFalse(pull.isRefreshing());
    }
}
