package app.status;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import collect.ListFactory;
import collect.RollingBuffer;
import files.StreamUtil;
import pairs.LongPair;
import runtime.Intrinsics;
import text.FloatRegex;
import text.TextUtil;
import util.MathUtil;

public final class SystemLoadReader {
    public static final RollingBuffer cpuLoadLog;
    public static final RollingBuffer gpuLoadLog;
    public static final SystemLoadReader INSTANCE = new SystemLoadReader();
    public static long busyTicks;
    public static long lastBusyTicks = -1;
    public static long lastTotalTicks = -1;
    public static final List<String> gpuLoadPaths = ListFactory.listOf(new String[]{"/sys/class/kgsl/kgsl-3d0/gpu_busy_percentage", "/sys/class/kgsl/kgsl-3d0/devfreq/gpu_load", "/sys/class/misc/mali0/device/utilisation", "/sys/devices/platform/soc/soc:mali/utilization", "/sys/kernel/gpu/gpu_busy"});
    public static long totalTicks;

    static {
        gpuLoadLog = new RollingBuffer();
        cpuLoadLog = new RollingBuffer();
    }

    public static float readGpuLoad() {
        String obj;
        for (String pathRaw : gpuLoadPaths) {
            try {
                String raw = TextUtil.trim(StreamUtil.readText(new File(pathRaw))).toString();
                List parts = TextUtil.split(raw, new char[0]);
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
                        if (((Pattern) FloatRegex.VALUE.pattern).matcher(obj).matches()) {
                            f = Float.parseFloat(obj);
                        }
                    } catch (NumberFormatException e) {
                    }
                    if (f != null) {
                        return MathUtil.clampFloat(f, 0.0f, 100.0f);
                    }
                }
            } catch (Exception e2) {

            }
        }
        return -1.0f;
    }

    // Sums utime + stime and resident memory (pages * 4096) over all processes in /proc
    public static LongPair readCpuUsage() {
        long busy = 0;
        long total = 0;
        File[] files = new File("/proc").listFiles();
        if (files != null) {
            for (File pid : files) {
                String name = pid.getName();
                Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
                if (name.length() > 0 && Character.isDigit(((CharSequence) name).charAt(0))) {
                    try {
                        String raw = StreamUtil.readText(new File(pid, "stat"));
                        String after = raw.substring(TextUtil.findChar(raw, ')') + 2);
                        Intrinsics.checkNotNullExpressionValue(after, "substring(...)");
                        List parts = TextUtil.split(after, new char[0]);
                        busy += Long.parseLong((String) parts.get(11)) + Long.parseLong((String) parts.get(12));
                        total = Long.parseLong((String) parts.get(21)) * 4096L + total;
                    } catch (Exception e) {

                    }
                }
            }
        }
        return new LongPair(busy, total);
    }
}
