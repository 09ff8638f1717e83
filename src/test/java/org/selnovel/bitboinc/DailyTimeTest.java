/*
 * Tests CreditTracker's daily credit file through the harness. It covers trimming to recent days,
 * adding to today, the one-minute save delay, the screen's today text and the parsing of bad
 * lines.
 */
package org.selnovel.bitboinc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.status.CreditTracker;
import app.status.StatusMonitor;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class DailyTimeTest extends ClientHarness {

    private void write(String text) throws Exception {
        Files.write(new File(app.getFilesDir(), "daily.txt").toPath(), text.getBytes("UTF-8"));
    }

    private static String day(int n) {
        return CreditTracker.daysAgoKey(n);
    }

    @Test
    public void addsToTodayKeepsFourteenDaysAndShowsToday() throws Exception {
        // Entries 20 and 14 days old fall outside the kept window and are dropped; the entry 13
        // days old stays.
        write(day(20) + " 50.0\n" + day(14) + " 10.0\n" + day(13) + " 7.0\n" + day(0) + " 100.0\n");
        CreditTracker.INSTANCE.addCredit(monitor, 20.5);
        Map<String, Double> want = new HashMap<>();
        want.put(day(13), 7.0);
        // Today's 100.0 plus the added 20.5 gives 120.5.
        want.put(day(0), 120.5);
        assertEquals(want, CreditTracker.loadDailyCredits(app));
        // within the minute: kept pending, written with the next save
        CreditTracker.INSTANCE.addCredit(monitor, 30);
        assertEquals(want, CreditTracker.loadDailyCredits(app));

        MainActivity main = startMain();
        await(() -> StatusMonitor.status != null);
        settle();
        assertTrue(shown(main).contains(main.getString(R.string.today_time, "2m 00s")));

        // Zeroing the last save time makes the next add write. Adding 0 flushes the pending 30, so
        // today becomes 120.5 + 30 = 150.5.
        CreditTracker.lastSaveTime = 0L;
        CreditTracker.INSTANCE.addCredit(monitor, 0);
        assertEquals(150.5, CreditTracker.loadDailyCredits(app).get(day(0)));
    }

    @Test
    public void oddLinesAreSkippedAndABadNumberEmptiesTheMap() throws Exception {
        write(day(1) + " 5.0\nnoise\n");
        assertEquals(Map.of(day(1), 5.0), CreditTracker.loadDailyCredits(app));
        write(day(1) + " 5.0\n" + day(0) + " abc\n");
        // One unparsable number drops every entry, including the valid one before it.
        assertTrue(CreditTracker.loadDailyCredits(app).isEmpty());
    }
}
