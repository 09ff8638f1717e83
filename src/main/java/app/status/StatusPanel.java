/*
 * Builds the device screen once and refreshes it from each ClientSnapshot. The constructor stacks
 * four cards into contentLayout in order: the offline line, the CPU graph, the GPU graph with its
 * fallback text, and the info list. setState then toggles visibility and rebuilds the info rows.
 * Both graphs read their points from SystemLoadReader's logs, not from the snapshot. The snapshot
 * decides whether the GPU graph or its text shows, and which fact rows appear.
 */
package app.status;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.MathUtil;

import edu.berkeley.boinc.rpc.HostInfo;

import org.selnovel.bitboinc.MainActivity;
import org.selnovel.bitboinc.R;

/**
 * Device screen: CPU and GPU load graphs and the device and host facts, refreshed from each
 * ClientSnapshot.
 */
public final class StatusPanel extends SectionBase {
    public final TextView offlineText;
    public final SparklineView cpuGraph;
    public final SparklineView gpuGraph;
    public final TextView gpuUnavailableText;
    public final LinearLayout infoList;

    public StatusPanel(MainActivity activity, AppTheme p) {
        super(activity, p);
        // offline line, shown only while the client is not bound
        offlineText = MathUtil.createText(activity, p, getText(R.string.offline), 13f, p.accentColor, false, false, 48);
        offlineText.setPadding(MathUtil.dpToPx(activity, 4), MathUtil.dpToPx(activity, 6), 0, MathUtil.dpToPx(activity, 8));
        offlineText.setVisibility(View.GONE);
        contentLayout.addView(offlineText);
        cpuGraph = new SparklineView(activity, p.accentColor);
        // graphCard adds the card to contentLayout itself, so the order of these calls is the
        // order on screen.
        graphCard(R.string.cpu_load, cpuGraph);
        // GPU load; the text replaces the graph while no GPU value can be read
        {
            gpuGraph = new SparklineView(activity, p.secondaryAccent);
            // The card is kept so the unavailable text can go inside it, below the graph.
            LinearLayout w = graphCard(R.string.gpu_load, gpuGraph);
            gpuUnavailableText = MathUtil.createText(activity, p, getText(R.string.gpu_load_unavailable), 13f, 0, false, true, 24);
            gpuUnavailableText.setPadding(0, MathUtil.dpToPx(activity, 8), 0, 0);
            gpuUnavailableText.setVisibility(View.GONE);
            w.addView(gpuUnavailableText);
        }
        // device and host facts
        {
            // Only the empty column is kept in a field; setState fills it on every snapshot.
            LinearLayout w = MathUtil.createCard(activity, p, 14);
            infoList = MathUtil.createColumn(activity);
            w.addView(infoList, MathUtil.createMatchWidthParams());
            contentLayout.addView(w);
        }
    }

    // A card with a title and the graph below it, added to the screen.
    private LinearLayout graphCard(int titleRes, SparklineView graph) {
        LinearLayout w = MathUtil.createCard(activity, theme, 14);
        w.addView(MathUtil.createText(activity, theme, getText(titleRes), 14f, 0, true, false, 40));
        LinearLayout.LayoutParams gl = MathUtil.createMatchWidthParams();
        gl.topMargin = MathUtil.dpToPx(activity, 8);
        w.addView(graph, gl);
        contentLayout.addView(w);
        return w;
    }

    @Override
    public final void setState(ClientSnapshot snap) {
        offlineText.setVisibility(snap.isOnline ? View.GONE : View.VISIBLE);

        // Points come from SystemLoadReader's log rather than the snapshot, so the graph shows a
        // history and not only the latest value.
        cpuGraph.setData(SystemLoadReader.cpuLoadLog.toList());
        DeviceStats stats = snap.status;
        // A negative gpuLoad marks a value that could not be read. With no DeviceStats at all the
        // GPU also counts as unknown, so the text shows instead of the graph.
        boolean gpuKnown = stats != null && stats.gpuLoad >= 0;
        gpuGraph.setData(SystemLoadReader.gpuLoadLog.toList());
        gpuGraph.setVisibility(gpuKnown ? View.VISIBLE : View.GONE);
        gpuUnavailableText.setVisibility(gpuKnown ? View.GONE : View.VISIBLE);

        // The rows are few, so they are rebuilt on every snapshot.
        String unknown = getText(R.string.value_unknown);
        // Without clearing first, each snapshot would append another full set of rows.
        infoList.removeAllViews();
        // With no DeviceStats only the two host rows below are shown.
        if (stats != null) {
            // A negative battery level shows the unknown text instead of a percentage.
            infoList.addView(createInfoRow(getText(R.string.info_battery),
                stats.batteryLevel < 0 ? unknown : getFormattedText(R.string.value_percent, stats.batteryLevel)),
                MathUtil.createMatchWidthParams());
            infoList.addView(createInfoRow(getText(R.string.info_charging),
                getText(stats.charging ? R.string.value_yes : R.string.value_no)),
                MathUtil.createMatchWidthParams());
            infoList.addView(createInfoRow(getText(R.string.info_battery_temperature),
                stats.batteryLevel < 0 ? unknown : getFormattedText(R.string.value_celsius, stats.batteryTemperature)),
                MathUtil.createMatchWidthParams());
            // Bytes are divided down to whole megabytes with integer division, so 3,221,225,472
            // bytes show as 3072 and any remainder is dropped.
            infoList.addView(createInfoRow(getText(R.string.info_memory_used),
                getFormattedText(R.string.value_megabytes, stats.memoryUsed / (1024L * 1024L))),
                MathUtil.createMatchWidthParams());
        }
        // The host is known only while the client is online.
        HostInfo host = snap.hostInfo;
        infoList.addView(createInfoRow(getText(R.string.info_cpu_count),
            host != null ? String.valueOf(host.getNoOfCPUs()) : unknown),
            MathUtil.createMatchWidthParams());
        // A null, empty or blank model such as "  " falls back to the unknown text.
        String model = host != null ? host.getCpuModel() : null;
        infoList.addView(createInfoRow(getText(R.string.info_cpu_model),
            model != null && !model.trim().isEmpty() ? model : unknown),
            MathUtil.createMatchWidthParams());
    }
}
