/*
 * Samples device load from kernel files. readGpuLoad probes a fixed list of GPU utilisation files
 * and returns the first readable percentage, or -1 when none works. readCpuUsage walks each
 * numbered process directory under /proc and returns a pair: summed CPU ticks and summed resident
 * bytes. Both methods catch read and parse errors per file or process, so one bad entry does not
 * abort the scan.
 */
package app.status;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import collect.RollingBuffer;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public final class SystemLoadReader {
    public static final RollingBuffer cpuLoadLog;
    public static final RollingBuffer gpuLoadLog;
    public static final SystemLoadReader INSTANCE = new SystemLoadReader();
    public static long busyTicks;
    public static long lastBusyTicks = -1;
    public static long lastTotalTicks = -1;
    public static final List<String> gpuLoadPaths = CollectionsKt.listOf(new String[]{"/sys/class/kgsl/kgsl-3d0/gpu_busy_percentage", "/sys/class/kgsl/kgsl-3d0/devfreq/gpu_load", "/sys/class/misc/mali0/device/utilisation", "/sys/devices/platform/soc/soc:mali/utilization", "/sys/kernel/gpu/gpu_busy"});
    public static long totalTicks;

    static {
        gpuLoadLog = new RollingBuffer();
        cpuLoadLog = new RollingBuffer();
    }

    public static float readGpuLoad() {
        String obj;
        // Paths are tried in list order; a missing or unreadable file throws, and the loop moves
        // on to the next one.
        for (String pathRaw : gpuLoadPaths) {
            try {
                String raw = StringsKt.trim(FilesKt.readText(new File(pathRaw), Charsets.UTF_8)).toString();
                // Splitting on single spaces yields empty tokens where spaces repeat, which is why
                // the first non-empty token is searched for below.
                List parts = StringsKt.split(raw, new char[]{' '}, false, 0);
                Float f = null;

                // First non-empty token of the file
                Iterator it = parts.iterator();
                Object obj1 = null;
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    Object element = it.next();
                    String token = (String) element;
                    if (token.length() > 0) {
                        obj1 = element;
                        break;
                    }
                }
                obj = (String) obj1;
                if (obj != null) {
                    try {
                        if (StringsKt.toFloatOrNull(obj) != null) {
                            f = Float.parseFloat(obj);
                        }
                    } catch (NumberFormatException e) {
                    }
                    if (f != null) {
                        // The result is clamped, so a file holding 150 reports 100 and one holding
                        // -3 reports 0.
                        return RangesKt.coerceIn(f.floatValue(), 0.0f, 100.0f);
                    }
                }
            } catch (Exception e2) {

            }
        }
        return -1.0f;
    }

    // Sums utime + stime and resident memory (pages * 4096) over all processes in /proc
    public static Pair<Long, Long> readCpuUsage() {
        long busy = 0;
        long total = 0;
        File[] files = new File("/proc").listFiles();
        if (files != null) {
            for (File pid : files) {
                String name = pid.getName();
                Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
                // Only entries whose name starts with a digit are process directories; names such
                // as self are skipped.
                if (name.length() > 0 && Character.isDigit(((CharSequence) name).charAt(0))) {
                    try {
                        String raw = FilesKt.readText(new File(pid, "stat"), Charsets.UTF_8);
                        // The command name in parentheses may hold spaces or ')', so the cut is
                        // made after the last ')' and the space after it. That leaves the state
                        // field at index 0, utime and stime at indices 11 and 12, and resident
                        // pages at index 21.
                        String after = raw.substring(raw.lastIndexOf(')') + 2);
                        Intrinsics.checkNotNullExpressionValue(after, "substring(...)");
                        List parts = StringsKt.split(after, new char[]{' '}, false, 0);
                        busy += Long.parseLong((String) parts.get(11)) + Long.parseLong((String) parts.get(12));
                        total = Long.parseLong((String) parts.get(21)) * 4096L + total;
                    } catch (Exception e) {

                    }
                }
            }
        }
        // Processes that vanish mid-scan or fail to parse add nothing, and if /proc cannot be
        // listed both sums stay 0.
        return new Pair<>(busy, total);
    }
}
