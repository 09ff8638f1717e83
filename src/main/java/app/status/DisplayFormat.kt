/*
 * Top-level helpers that turn client results and counts into display text and sort ranks.
 * ResultMapper wraps getStatusRank and getDisplayName as sort keys and row signatures, and
 * BadgesCard uses formatCount and localizedMetric. ProjectIconView picks its colour by position in
 * greekNames, so reordering that list changes the icon colours.
 */
package app.status

import android.content.Context
import edu.berkeley.boinc.rpc.Result
import java.util.Locale

/** The app ids, in the order the app list shows them. */
@JvmField
val greekNames = listOf("kampylos", "keraunos", "nostos", "phygas", "potamos", "sphinx")

/** Short duration: "1h 05m", "12m 30s", "45s". Negative counts as 0. */
@Suppress("UNUSED_PARAMETER")
fun formatDuration(context: Context, seconds: Int): String {
    val s = seconds.coerceAtLeast(0)
    val h = s / 3600
    val m = s % 3600 / 60
    val sec = s % 60
    // Example: 3725 s gives h 1 and m 2, shown as "1h 02m", and 90 s gives "1m 30s"; seconds are
    // dropped once hours appear.
    return when {
        h > 0 -> "${h}h ${m.toString().padStart(2, '0')}m"
        m > 0 -> "${m}m ${sec.toString().padStart(2, '0')}s"
        else -> "${sec}s"
    }
}

/** Short credit figure: "950", "1.2K", "3.4M". The bounds keep rounding from giving "1000" or "1000.0K". */
fun formatCount(value: Double): String = when {
    // Example: 999.4 gives "999", 999.5 gives "1.0K", 999949 gives "999.9K" and 999950 gives
    // "1.0M".
    value < 999.5 -> String.format(Locale.US, "%.0f", value)
    value < 999_950.0 -> String.format(Locale.US, "%.1fK", value / 1_000.0)
    else -> String.format(Locale.US, "%.1fM", value / 1_000_000.0)
}

/**
 * 0 running, 1 paused, 2 waiting, 3 downloading, 4 uploading, 5 ready to report, 6 error or
 * aborted.
 */
fun getStatusRank(result: Result): Int {
    val state = result.state
    // compute error or aborted
    if (state == 3 || state == 6) return 6
    // An active task ranks 0 only with activeTaskState 1; any other active state counts as paused.
    if (result.isActiveTask) return if (result.activeTaskState == 1) 0 else 1
    return when (state) {
        // States 0 and 1 both show as downloading, and any state not listed falls to the error
        // rank.
        0, 1 -> 3
        2 -> 2
        4 -> 4
        5 -> 5
        else -> 6
    }
}

/** The app's name when the client gives one, else the result name. */
fun getDisplayName(result: Result): String {
    val app = result.appName
    return if (!app.isNullOrBlank()) app else result.name
}

/** The app's own string "metric_<code>" when it has one, else the server's label. */
fun localizedMetric(context: Context, code: String, label: String): String {
    if (code.isEmpty()) return label
    val id = context.resources.getIdentifier("metric_$code", "string", context.packageName)
    // getIdentifier returns 0 when no such string exists, which falls back to the label; an empty
    // code skips the lookup.
    return if (id != 0) context.getString(id) else label
}
