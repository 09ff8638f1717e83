package app.status;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import ui.Widgets;

import edu.berkeley.boinc.rpc.Notice;
import edu.berkeley.boinc.rpc.Project;
import edu.berkeley.boinc.rpc.Result;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.selnovel.bitboinc.MainActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Status screen. setState refreshes it from a ClientSnapshot, and setProjectInfo fills the badge
 * card from JSON.
 */
public final class StatusView extends SectionBase {
    public final GaugeView summary;
    public final TextView creditTodayText;
    public final TextView tasksText;
    public final TextView dailyCreditText;
    public final TextView userTotalCreditText;
    public final TextView expAvgCreditText;
    public final LinearLayout taskList;
    public final LinearLayout noticeList;
    public final LinearLayout badgeList;
    public final Switch runSwitch;
    /**
     * True only while setState sets the switch, so PrefsAction kind 0 does not send that change
     * back.
     */
    public boolean updating;
    /**
     * Signature of the task list last drawn. Task rows are rebuilt only when it differs.
     */
    public String lastTaskSignature = "";

    public StatusView(final MainActivity activity, final AppTheme p) {
        super(activity, p);
        summary = new GaugeView(activity, p);
        creditTodayText = Widgets.textView(activity, p, "", 14f, 0, false, false, 56);
        tasksText = Widgets.textView(activity, p, "", 12f, 0, false, true, 24);
        dailyCreditText = Widgets.textView(activity, p, "", 13f, 0, false, true, 24);
        userTotalCreditText = Widgets.textView(activity, p, "-", 20f, 0, true, false, 40);
        expAvgCreditText = Widgets.textView(activity, p, "-", 20f, 0, true, false, 40);
        taskList = Widgets.column(activity);
        noticeList = Widgets.column(activity);
        badgeList = Widgets.column(activity);
        // summary
        {
            LinearLayout w = (LinearLayout) Widgets.card(activity, p, 14);
            w.setGravity(1);
            LinearLayout.LayoutParams gauge = new LinearLayout.LayoutParams(-2, -2);
            gauge.gravity = 1;
            w.addView(summary, gauge);
            creditTodayText.setGravity(17);
            creditTodayText.setPadding(0, Widgets.dp(activity, 8), 0, Widgets.dp(activity, 2));
            w.addView(creditTodayText, Widgets.fullWidth());
            tasksText.setGravity(17);
            w.addView(tasksText, Widgets.fullWidth());
            dailyCreditText.setGravity(17);
            dailyCreditText.setPadding(0, Widgets.dp(activity, 8), 0, 0);
            w.addView(dailyCreditText, Widgets.fullWidth());
            contentLayout.addView(w);
        }
        // credit
        {
            ViewGroup user = (ViewGroup) Widgets.card(activity, p, 14);
            user.addView(Widgets.textView(activity, p, getString(2131689612), 12f, 0, false, true, 24));
            user.addView(userTotalCreditText);
            ViewGroup avg = (ViewGroup) Widgets.card(activity, p, 14);
            avg.addView(Widgets.textView(activity, p, getString(2131689665), 12f, 0, false, true, 24));
            avg.addView(expAvgCreditText);
            ViewGroup box = (ViewGroup) Widgets.row(activity);
            LinearLayout.LayoutParams left = (LinearLayout.LayoutParams) Widgets.equalWeight();
            left.rightMargin = Widgets.dp(activity, 5);
            box.addView(user, left);
            LinearLayout.LayoutParams right = (LinearLayout.LayoutParams) Widgets.equalWeight();
            right.leftMargin = Widgets.dp(activity, 5);
            box.addView(avg, right);
            contentLayout.addView(box, Widgets.fullWidth());
        }
        // run switch
        {
            ViewGroup w = (ViewGroup) Widgets.card(activity, p, 14);
            ViewGroup row = (ViewGroup) Widgets.row(activity);
            row.addView(Widgets.textView(activity, p, getString(2131689604), 15f, 0, true, false, 40),
                Widgets.fillRemaining());
            runSwitch = createSwitch(true, new PrefsAction(0, this));
            row.addView(runSwitch);
            w.addView(row, Widgets.fullWidth());
            this.contentLayout.addView(w);
        }
        // badges
        {
            contentLayout.addView(createLabel(getString(2131689653)));
            ViewGroup w = (ViewGroup) Widgets.card(activity, p, 14);
            w.addView(badgeList);
            this.contentLayout.addView(w);
        }
        // tasks
        {
            contentLayout.addView(createLabel(getString(2131689690)));
            ViewGroup w = (ViewGroup) Widgets.card(activity, p, 14);
            w.addView(taskList);
            this.contentLayout.addView(w);
        }
        // notices
        {
            contentLayout.addView(createLabel(getString(2131689652)));
            ViewGroup w = (ViewGroup) Widgets.card(activity, p, 14);
            w.addView(noticeList);
            this.contentLayout.addView(w);
        }
    }

    @Override
    public final void setState(final ClientSnapshot snap) {
        // summary
        {
            // Average fraction done over tasks that are active and in state 1, and 0 when there
            // are none. For example, 0.2 and 0.6 average to 0.4.
            float avgFrac = 0f;
            List<Result> active = new ArrayList<>();
            for (Result t : snap.tasks) {
                if (t.isActiveTask() && t.getActiveTaskState() == 1) {
                    active.add(t);
                }
            }
            if (!active.isEmpty()) {
                List<Float> fracs = new ArrayList<>();
                for (Result t : active) {
                    fracs.add(t.getFractionDone());
                }
                double total = 0.0;
                int count = 0;
                for (Object obj : fracs) {
                    total += ((Number) obj).floatValue();
                    count++;
                }
                avgFrac = (float) (count == 0 ? Double.NaN : total / (double) count);
            }
            summary.setFraction(avgFrac);
            summary.setBig(String.valueOf(active.size()));
            summary.setSmall(getString(2131689671));
        }
        // status
        {
            // When offline, a fixed string replaces the host name.
            creditTodayText.setText(snap.online ? snap.hostName : getString(2131689675));
            tasksText.setText(snap.cpuModel);
            // Reads daily.txt on every refresh. A missing entry for today counts as 0. The value
            // is truncated to int seconds, so 150.9 becomes 150.
            Double today = (Double) CreditTracker.loadDailyCredits(activity).get(CreditTracker.daysAgoKey(0));
            double secs = today != null ? today : 0.0;
            dailyCreditText.setText(getFormattedText(2131689707,
                DisplayFormatKt.formatDuration(activity, (int) secs)));
        }
        // credit values
        {
            Project p = (Project) o0.g_2.J(snap.projects);
            // When no project comes back, both credit fields show "-".
            userTotalCreditText.setText(p != null ? DisplayFormatKt.formatCount(p.getUserTotalCredit()) : "-");
            expAvgCreditText.setText(p != null ? DisplayFormatKt.formatCount(p.getUserExpAvgCredit()) : "-");
        }
        // run switch
        updating = true;
        if (runSwitch != null) {
            runSwitch.setChecked(snap.cpuCount != 0);
        }
        updating = false;
        // tasks
        {
            List<Result> sorted = o0.g_2.N(
                o0.g_2.M(snap.tasks, new p0.a_2(new z0.l_2[]{new ResultMapper(1), new ResultMapper(2)})),
                40);
            String key = o0.g_2.K(sorted, null, null, null, new ResultMapper(3), 31);
            // Rebuild the task rows only when the list content changed
            if (!key.equals(lastTaskSignature)) {
                lastTaskSignature = key;
                taskList.removeAllViews();
                if (sorted.isEmpty()) {
                    taskList.addView(Widgets.textView(activity, this.theme, getString(2131689656), 13f, 0, false, true, 24));
                }
                for (Result task : sorted) {
                    int priority = DisplayFormatKt.getStatusRank(task);
                    LinearLayout row = Widgets.column(activity);
                    row.setPadding(0, Widgets.dp(activity, 5), 0, Widgets.dp(activity, 7));
                    ViewGroup ins = (ViewGroup) Widgets.row(activity);
                    String name = DisplayFormatKt.getDisplayName(task);
                    String tag = "";
                    // Locale.ROOT keeps the lowercasing the same on every device locale.
                    String lower = name.toLowerCase(java.util.Locale.ROOT);
                    String match = null;
                    // The first greekNames entry that matches wins, so the list order decides
                    // ties. With no match, the icon gets the empty tag.
                    Iterator it = DisplayFormatKt.greekNames.iterator();
                    while (true) {
                        if (!it.hasNext()) break;
                        Object obj = it.next();
                        if (I0.l_2.c0(lower, (String) obj)) {
                            match = (String) obj;
                            break;
                        }
                    }
                    ProjectIconView icon = new ProjectIconView(activity, this.theme,
                        (match != null ? match : tag));
                    LinearLayout.LayoutParams pad = new LinearLayout.LayoutParams(
                        Widgets.dp(activity, 32), Widgets.dp(activity, 32));
                    pad.rightMargin = Widgets.dp(activity, 10);
                    ins.addView(icon, pad);
                    ins.addView(Widgets.textView(activity, this.theme,
                        DisplayFormatKt.getDisplayName(task), 14f, 0, true, false, 40), Widgets.fillRemaining());
                    // Ranks 0 to 5 each pick a label, and any other rank falls to the last one.
                    // Only rank 0 uses the accent colour.
                    ins.addView(Widgets.textView(activity, this.theme, getString(
                        priority != 0 ? priority != 1
                            ? priority != 2 ? priority != 3 ? priority != 4 ? priority != 5
                                ? 2131689683 : 2131689685 : 2131689687 : 2131689682 : 2131689688
                                : 2131689684 : 2131689686),
                        11f, priority == 0 ? this.theme.accentColor : this.theme.mutedColor,
                        priority == 0, false, 32));
                    row.addView(ins, Widgets.fullWidth());
                    // Ranks of 1 or less show a progress bar plus the percent done and remaining
                    // time. The percent is truncated, so 0.999 shows 99%.
                    if (priority <= 1) {
                        ProgressBarView pb = new ProgressBarView(activity, this.theme);
                        pb.setValue(task.getFractionDone());
                        LinearLayout.LayoutParams pbl = Widgets.fullWidth();
                        pbl.topMargin = Widgets.dp(activity, 6);
                        row.addView(pb, pbl);
                        String progressText = ((int) (task.getFractionDone() * 100)) + "% \u00b7 "
                            + DisplayFormatKt.formatDuration(activity, task.getEstimatedCPUTimeRemaining());
                        TextView info = Widgets.textView(activity, this.theme,
                            progressText, 11f, 0, false, true, 24);
                        info.setPadding(0, Widgets.dp(activity, 3), 0, 0);
                        row.addView(info);
                    } else if (priority == 2 && task.getReportDeadline() > 0L) {
                        // The deadline is in seconds, so it is scaled to milliseconds.
                        String dl = android.text.format.DateUtils.getRelativeTimeSpanString(
                            task.getReportDeadline() * 1000).toString();
                        TextView dlv = Widgets.textView(activity, this.theme, getFormattedText(2131689615, dl), 11f, 0, false, true, 24);
                        // 42 dp matches the 32 dp icon plus its 10 dp margin, so this text lines
                        // up under the task name.
                        dlv.setPadding(Widgets.dp(activity, 42), Widgets.dp(activity, 2), 0, 0);
                        row.addView(dlv);
                    }
                    taskList.addView(row, Widgets.fullWidth());
                }
            }
        }
        // notices
        {
            // Unlike tasks, notice rows are cleared and rebuilt on every refresh.
            noticeList.removeAllViews();
            List<Notice> sorted = o0.g_2.N(
                o0.g_2.M(snap.transfers, new ItemOrder(0)),
                3);
            if (sorted.isEmpty()) {
                noticeList.addView(Widgets.textView(activity, this.theme, getString(2131689655), 13f, 0, false, true, 24));
            }
            for (Notice n : sorted) {
                LinearLayout row = Widgets.column(activity);
                row.setPadding(0, Widgets.dp(activity, 4), 0, Widgets.dp(activity, 6));
                String title = n.getTitle();
                if (I0.l_2.h0(title)) title = n.getProjectName();
                row.addView(Widgets.textView(activity, this.theme, title, 14f, 0, true, false, 40));
                String ago = android.text.format.DateUtils.getRelativeTimeSpanString(
                    (long) (n.getCreateTime() * 1000)).toString();
                TextView tv = Widgets.textView(activity, this.theme, ago, 11f, 0, false, true, 24);
                tv.setPadding(0, Widgets.dp(activity, 2), 0, 0);
                row.addView(tv);
                if (!I0.l_2.h0(n.getLink())) {
                    row.setOnClickListener(new LinkClickListener(this, n, 0));
                }
                noticeList.addView(row, Widgets.fullWidth());
            }
        }
    }

    @Override
    public final void setProjectInfo(JSONObject js) {
        try {
            badgeList.removeAllViews();
            JSONArray badges = js.optJSONArray("badges");
            JSONObject active = null;
            double progress = -1.0;
            // Pick the unfinished badge that is closest to completion
            if (badges != null) {
                for (int i = 0; i < badges.length(); i++) {
                    JSONObject b = badges.getJSONObject(i);
                    double next = b.optDouble("next", 0.0);
                    if (next <= 0.0) continue;
                    double prev = b.optDouble("prev", 0.0);
                    double c = b.optDouble("count");
                    double p = (c - prev) / (next - prev);
                    if (p < 1.0 && p > progress) {
                        progress = p;
                        active = b;
                    }
                }
            }
            // With no eligible badge, only the placeholder text is shown, with no progress bar.
            if (active == null) {
                badgeList.addView(Widgets.textView(activity, this.theme, getString(2131689658), 13f, 0, false, true, 24));
                return;
            }
            {
                ViewGroup row = (ViewGroup) Widgets.row(activity);
                String code = active.optString("metric");
                String base = active.optString("label");
                row.addView(Widgets.textView(activity, this.theme, DisplayFormatKt.localizedMetric(activity, code, base),
                    14f, 0, true, false, 40), Widgets.fillRemaining());
                row.addView(Widgets.textView(activity, this.theme, DisplayFormatKt.formatCount(active.optDouble("count"))
                    + " / " + DisplayFormatKt.formatCount(active.optDouble("next")),
                    12f, 0, false, true, 24));
                badgeList.addView(row, Widgets.fullWidth());
            }
            {
                ProgressBarView pb = new ProgressBarView(activity, this.theme);
                pb.setValue((float) progress);
                LinearLayout.LayoutParams pl = Widgets.fullWidth();
                pl.topMargin = Widgets.dp(activity, 6);
                badgeList.addView(pb, pl);
            }
        } catch (JSONException e) {
            // The JSONException from getJSONObject, raised on a non-object element, is rethrown
            // unchecked.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
