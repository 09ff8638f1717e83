/*
 * Small unit checks: first-run defaults waiting for the client, StoreViewModel clearing, line
 * lookup by offset, two ItemOrder orderings and DeferredUiTask delivery. Apart from the first,
 * they build their objects directly, without an activity.
 */
package org.selnovel.bitboinc;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import R.StoreViewModel;
import V.i;

import app.data.LineTable;
import app.status.DeferredUiTask;
import app.status.ItemOrder;
import app.status.StatusMonitor;
import app.text.TextUtils;

import edu.berkeley.boinc.rpc.GlobalPreferences;
import edu.berkeley.boinc.rpc.Notice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;

import results.ResultLauncher;

public class SmallJobsTest extends ClientHarness {

    @Test
    public void defaultsAreSetOnceTheClientTakesThem() throws Exception {
        // Signed in with both flags false: the launcher opens the main screen before the client connects.
        SharedPreferences prefs = app.getSharedPreferences("bb", Context.MODE_PRIVATE);
        prefs.edit().putString("auth", "a").apply();
        Robolectric.buildActivity(MainActivity.class).create();
        // Waiting on an empty task flushes the executor's queue; the client is still not
        // connected, so the defaults must not be marked yet.
        StatusMonitor.executor.submit(() -> { }).get(20, TimeUnit.SECONDS);
        assertNull(StatusMonitor.clientMonitor);
        assertFalse(prefs.getBoolean("defaults_gpu_in_use", false));
        settle();
        // Once settle connects the client, both flags are saved and both run-while-active
        // preferences are on.
        assertTrue(prefs.getBoolean("defaults_gpu_in_use", false) && prefs.getBoolean("defaults_while_in_use", false));
        GlobalPreferences g = StatusMonitor.clientMonitor.getGlobalPreferences();
        assertTrue(g.getRunGpuIfUserActive() && g.getRunIfUserActive());
    }

    @Test
    public void storeViewModelReleasesItsEntriesWhenCleared() {
        StoreViewModel vm = new StoreViewModel();
        vm.onCleared();
        assertEquals(0, vm.store.size);
        vm.store.size = 1;
        // A size of 1 with a null entry throws; once the entry is set, clearing nulls it and
        // resets size to 0.
        assertThrows(NullPointerException.class, vm::onCleared);
        vm.store.values[0] = "x";
        vm.onCleared();
        assertEquals(0, vm.store.size);
        assertNull(vm.store.values[0]);
    }

    @Test
    public void lineIndexForOffset() {
        LineTable t = new LineTable(new int[] {5, 10, 15}, new String[3]);
        int[] offsets = {4, 6, 9, 10, 14, 99};
        int[] lines = {0, 1, 1, 2, 2, 3};
        for (int k = 0; k < offsets.length; k++) {
            assertEquals("offset " + offsets[k], lines[k], TextUtils.lineIndexForOffset(t, offsets[k]));
        }
    }

    @Test
    public void itemOrders() {
        List<Notice> notices = new ArrayList<>(Arrays.asList(
            new Notice("old", "p", 1, ""), new Notice("new", "p", 3, ""), new Notice("mid", "p", 2, "")));
        // ItemOrder(0) puts notices newest first: times 3, 2, 1.
        notices.sort(new ItemOrder(0));
        assertEquals("new mid old", notices.get(0).getTitle() + " " + notices.get(1).getTitle() + " " + notices.get(2).getTitle());

        View v = new View(app);
        List<i> want = Arrays.asList(new i(true, 1, 0, v), new i(false, 9, 0, v), new i(true, 5, 0, null),
            new i(true, 2, 1, null), new i(true, 2, 3, null), new i(false, 7, 0, null));
        List<i> got = new ArrayList<>(want);
        // The fixed seed makes the shuffle repeatable, and ItemOrder(1) must restore the exact
        // list want.
        Collections.shuffle(got, new Random(3));
        got.sort(new ItemOrder(1));
        assertEquals(want, got);
    }

    @Test
    public void deferredTaskHandsTheResultToTheOwner() {
        ResultLauncher launcher = new ResultLauncher();
        new DeferredUiTask(launcher, 7, "done", 1).run();
        // The value is stored under its key 7 in the owner's results.
        assertEquals("done", launcher.owner.results.get(7));
    }
}
