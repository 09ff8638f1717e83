/*
 * Keeps a per-day credit total in daily.txt under the app's files directory. addCredit adds
 * amounts to the static pendingCredit. At most once a minute it then loads the stored map with
 * loadDailyCredits, adds the pending sum to today's key, drops keys older than 13 days and
 * rewrites the file. Reading and writing both build day keys with daysAgoKey and the shared
 * yyyyMMdd formatter, so they agree on the key format.
 */
package app.status;

import android.content.ContextWrapper;

import edu.berkeley.boinc.client.Monitor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.io.FilesKt;
import kotlin.io.TextStreamsKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public final class CreditTracker {

    public static final CreditTracker INSTANCE = new CreditTracker();

    /**
     * Locale.US keeps the digits ASCII. The formatter uses the default time zone, so a day key
     * changes at local midnight.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd", Locale.US);

    public static double pendingCredit = 0.0;
    /**
     * Starts at 0, so the first addCredit call after the process starts always passes the
     * one-minute check and writes.
     */
    public static long lastSaveTime = 0L;

    private CreditTracker() {}

    public static String daysAgoKey(int daysAgo) {
        // 86400000L is one day in milliseconds and is a long, so the product is computed in long
        // arithmetic; daysAgoKey(1) formats the instant exactly 24 hours before now.
        return DATE_FORMAT.format(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
    }

    public final synchronized void addCredit(Monitor monitor, double amount) {
        pendingCredit += amount;
        long now = System.currentTimeMillis();
        // Write to disk at most once a minute; credit added in between stays pending.
        if (now - lastSaveTime < 60000L) return;
        lastSaveTime = now;

        Map<String, Double> daily = loadDailyCredits(monitor);

        Map<String, Double> updated = new LinkedHashMap<>(daily);
        String today = daysAgoKey(0);
        Double current = updated.get(today);
        updated.put(today, (current != null ? current : 0.0) + pendingCredit);
        // Cleared here so the same amount is not added again on the next save.
        pendingCredit = 0.0;

        // Only today and the 13 days before it are kept.
        Set<String> activeKeys = new LinkedHashSet<>();
        // Keys for 0 to 13 days ago form the keep-set; every other key in the loaded map is left
        // out of the rewrite.
        for (int i = 0; i <= 13; i++) {
            activeKeys.add(daysAgoKey(i));
        }

        try {
            File file = new File(monitor.getFilesDir(), "daily.txt");
            Map<String, Double> saved = new LinkedHashMap<>();
            for (Map.Entry<String, Double> entry : updated.entrySet()) {
                if (activeKeys.contains(entry.getKey())) {
                    saved.put(entry.getKey(), entry.getValue());
                }
            }
            // The loader reads each line back as a key and a number separated by one space, so
            // whatever ResultMapper(0) emits has to keep that shape.
            String text = CollectionsKt.joinToString(saved.entrySet(), "\n", "", "", -1, "...", new ResultMapper(0));
            FilesKt.writeText(file, text, Charsets.UTF_8);
        } catch (Exception ignored) {}
    }

    /**
     * Reads the per-day totals from daily.txt. A missing file, or one unparsable number on any
     * line, returns an empty map for the whole file.
     */
    public static Map loadDailyCredits(ContextWrapper context) {
        try {
            File file = new File(context.getFilesDir(), "daily.txt");
            Charset charset = Charsets.UTF_8;
            ArrayList<String> lines = new ArrayList<>();
            lines.addAll(TextStreamsKt.readLines(new BufferedReader(new InputStreamReader(new FileInputStream(file), charset))));
            List<Pair<String, Double>> pairs = new ArrayList<>();
            for (String line : lines) {
                List<String> parts = StringsKt.split(line, new char[]{' '}, false, 0);
                Pair<String, Double> result = null;
                // A line that does not split into exactly two parts, such as a blank line or one
                // with an extra space, is skipped rather than failing the load.
                if (parts.size() == 2) {
                    String key = parts.get(0);
                    double amount = Double.parseDouble(parts.get(1));
                    result = new Pair<>(key, Double.valueOf(amount));
                }
                if (result != null) {
                    pairs.add(result);
                }
            }
            // If a key appears on several lines, toMap keeps the value from the last one.
            return MapsKt.toMap(pairs);
        } catch (Exception e) {
            return MapsKt.emptyMap();
        }
    }
}
