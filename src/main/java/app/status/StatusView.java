/*
 * Builds the status section of the main screen and refreshes it from client data. The constructor
 * adds cards to contentLayout in a fixed order: a gauge with status and credit lines, total and
 * average credit side by side, the computing switch, then the badge, task and notice lists.
 * setState fills these from a ClientSnapshot; it rebuilds task rows only when their signature
 * changes and notice rows on every call. setProjectInfo fills the badge list from JSON. The switch
 * reports back through PrefsAction, which checks the updating flag this view sets while it moves
 * the switch itself.
 */
package app.status;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import app.ui.MathUtil;
import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import edu.berkeley.boinc.rpc.Notice;
import edu.berkeley.boinc.rpc.Project;
import edu.berkeley.boinc.rpc.Result;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.selnovel.bitboinc.MainActivity;
import org.selnovel.bitboinc.R;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
     * True only during setState's own setChecked call; PrefsAction kind 0 reads it so that change
     * is not sent to the client.
     */
    public boolean updating;
    /**
     * Joined text of the tasks last drawn, compared in setState to decide whether the task rows
     * must be rebuilt.
     */
    public String lastTaskSignature = "";

    public StatusView(final MainActivity activity, final AppTheme p) {
        super(activity, p);
        summary = new GaugeView(activity, p);
        creditTodayText = MathUtil.createText(activity, p, "", 14f, 0, false, false, 56);
        tasksText = MathUtil.createText(activity, p, "", 12f, 0, false, true, 24);
        dailyCreditText = MathUtil.createText(activity, p, "", 13f, 0, false, true, 24);
        userTotalCreditText = MathUtil.createText(activity, p, "-", 20f, 0, true, false, 40);
        expAvgCreditText = MathUtil.createText(activity, p, "-", 20f, 0, true, false, 40);
        taskList = MathUtil.createColumn(activity);
        noticeList = MathUtil.createColumn(activity);
        badgeList = MathUtil.createColumn(activity);
        // summary
        {
            LinearLayout w = MathUtil.createCard(activity, p, 14);
            w.setGravity(1);
            LinearLayout.LayoutParams gauge = new LinearLayout.LayoutParams(-2, -2);
            gauge.gravity = 1;
            w.addView(summary, gauge);
            creditTodayText.setGravity(17);
            creditTodayText.setPadding(0, MathUtil.dpToPx(activity, 8), 0, MathUtil.dpToPx(activity, 2));
            w.addView(creditTodayText, MathUtil.createMatchWidthParams());
            tasksText.setGravity(17);
            w.addView(tasksText, MathUtil.createMatchWidthParams());
            dailyCreditText.setGravity(17);
            dailyCreditText.setPadding(0, MathUtil.dpToPx(activity, 8), 0, 0);
            w.addView(dailyCreditText, MathUtil.createMatchWidthParams());
            contentLayout.addView(w);
        }
        // credit
        {
            ViewGroup user = MathUtil.createCard(activity, p, 14);
            user.addView(MathUtil.createText(activity, p, getText(R.string.credit_total), 12f, 0, false, true, 24));
            user.addView(userTotalCreditText);
            ViewGroup avg = MathUtil.createCard(activity, p, 14);
            avg.addView(MathUtil.createText(activity, p, getText(R.string.credit_average), 12f, 0, false, true, 24));
            avg.addView(expAvgCreditText);
            ViewGroup box = MathUtil.createRow(activity);
            // Each card gets createWeightParams and 5 dp on its inner side, leaving a 10 dp gap
            // between them.
            LinearLayout.LayoutParams left = MathUtil.createWeightParams();
            left.rightMargin = MathUtil.dpToPx(activity, 5);
            box.addView(user, left);
            LinearLayout.LayoutParams right = MathUtil.createWeightParams();
            right.leftMargin = MathUtil.dpToPx(activity, 5);
            box.addView(avg, right);
            contentLayout.addView(box, MathUtil.createMatchWidthParams());
        }
        // run switch
        {
            ViewGroup w = MathUtil.createCard(activity, p, 14);
            ViewGroup row = MathUtil.createRow(activity);
            row.addView(MathUtil.createText(activity, p, getText(R.string.computing), 15f, 0, true, false, 40),
                MathUtil.createWeightParams());
            // PrefsAction kind 0 casts the value it is given to a boolean and reads updating from
            // this view.
            runSwitch = createSwitch(true, new PrefsAction(0, this));
            row.addView(runSwitch);
            w.addView(row, MathUtil.createMatchWidthParams());
            this.contentLayout.addView(w);
        }
        // badges
        {
            contentLayout.addView(createLabel(getText(R.string.label_badges)));
            ViewGroup w = MathUtil.createCard(activity, p, 14);
            w.addView(badgeList);
            this.contentLayout.addView(w);
        }
        // tasks
        {
            contentLayout.addView(createLabel(getText(R.string.label_tasks)));
            ViewGroup w = MathUtil.createCard(activity, p, 14);
            w.addView(taskList);
            this.contentLayout.addView(w);
        }
        // notices
        {
            contentLayout.addView(createLabel(getText(R.string.label_notices)));
            ViewGroup w = MathUtil.createCard(activity, p, 14);
            w.addView(noticeList);
            this.contentLayout.addView(w);
        }
    }

    @Override
    public final void setState(final ClientSnapshot snap) {
        // summary
        {
            float avgFrac = 0f;
            List<Result> active = new ArrayList<>();
            for (Result t : (List<Result>) snap.tasks) {
                // Only tasks that are active and in active-task state 1 count as running for the
                // gauge.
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
                // Mean fraction done of the running tasks; 0.2 and 0.6 give 0.4. With no running
                // task the gauge stays at 0 and the big number shows 0.
                avgFrac = (float) (count == 0 ? Double.NaN : total / (double) count);
            }
            summary.setFraction(avgFrac);
            summary.setBig(String.valueOf(active.size()));
            summary.setSmall(getText(R.string.gauge_running));
        }
        // status
        {
            // When the client is offline, the offline string replaces the client's status text.
            creditTodayText.setText(snap.isOnline ? snap.statusText : getText(R.string.offline));
            tasksText.setText(snap.detailText);
            // Reads daily.txt on every refresh and takes today's key; a missing entry or an
            // unreadable file shows 0.
            Double today = (Double) CreditTracker.loadDailyCredits(activity).get(CreditTracker.daysAgoKey(0));
            double secs = today != null ? today : 0.0;
            // The stored daily credit is truncated to int for formatDuration, so 90.7 is shown as
            // the duration for 90.
            dailyCreditText.setText(getFormattedText(2131689707,
                DisplayFormatKt.formatDuration(activity, (int) secs)));
        }
        // credit values
        {
            // Only the first project in the snapshot supplies the total and average credit; with
            // no projects both show "-".
            Project p = (Project) CollectionsKt.firstOrNull(snap.projects);
            userTotalCreditText.setText(p != null ? DisplayFormatKt.formatCount(p.getUserTotalCredit()) : "-");
            expAvgCreditText.setText(p != null ? DisplayFormatKt.formatCount(p.getUserExpAvgCredit()) : "-");
        }
        // run switch
        updating = true;
        // Any non-zero cpuCount shows as checked; the surrounding updating flag keeps this change
        // from being sent back to the client.
        if (runSwitch != null) {
            runSwitch.setChecked(snap.cpuCount != 0);
        }
        updating = false;
        // tasks
        {
            // Tasks are sorted by the ResultMapper(1) key, with ties broken by ResultMapper(2),
            // and only the first 40 are shown.
            List<Result> sorted = CollectionsKt.take(
                CollectionsKt.sortedWith(snap.tasks, ComparisonsKt.compareBy(new Function1[]{new ResultMapper(1), new ResultMapper(2)})),
                40);
            // The signature joins one ResultMapper(3) value per shown task with ", ". An equal
            // signature leaves the existing rows, including their progress values, untouched.
            String key = CollectionsKt.joinToString(sorted, ", ", "", "", -1, "...", new ResultMapper(3));
            // Rebuild the task rows only when the list content changed
            if (!key.equals(lastTaskSignature)) {
                lastTaskSignature = key;
                taskList.removeAllViews();
                if (sorted.isEmpty()) {
                    taskList.addView(MathUtil.createText(activity, this.theme, getText(R.string.no_tasks), 13f, 0, false, true, 24));
                }
                for (Result task : sorted) {
                    // getStatusRank picks the label, colour and extra line: ranks 0 and 1 get a
                    // progress bar, and rank 2 gets a deadline line when one is set.
                    int priority = DisplayFormatKt.getStatusRank(task);
                    LinearLayout row = MathUtil.createColumn(activity);
                    row.setPadding(0, MathUtil.dpToPx(activity, 5), 0, MathUtil.dpToPx(activity, 7));
                    ViewGroup ins = MathUtil.createRow(activity);
                    String name = DisplayFormatKt.getDisplayName(task);
                    String tag = "";
                    String lower = name.toLowerCase(java.util.Locale.ROOT);
                    String match = null;
                    // The icon key is the first greekNames entry found inside the lowercased
                    // display name, so list order decides between several matches; with no match
                    // the icon gets the empty tag.
                    Iterator it = DisplayFormatKt.greekNames.iterator();
                    while (true) {
                        if (!it.hasNext()) break;
                        Object obj = it.next();
                        if (StringsKt.contains(lower, (CharSequence) obj, false)) {
                            match = (String) obj;
                            break;
                        }
                    }
                    ProjectIconView icon = new ProjectIconView(activity, this.theme,
                        (match != null ? match : tag));
                    LinearLayout.LayoutParams pad = new LinearLayout.LayoutParams(
                        MathUtil.dpToPx(activity, 32), MathUtil.dpToPx(activity, 32));
                    pad.rightMargin = MathUtil.dpToPx(activity, 10);
                    ins.addView(icon, pad);
                    ins.addView(MathUtil.createText(activity, this.theme,
                        DisplayFormatKt.getDisplayName(task), 14f, 0, true, false, 40), MathUtil.createWeightParams());
                    // Ranks 0 to 5 each map to their own string resource and any other rank to a
                    // shared fallback; rank 0 is drawn in the accent colour and every other rank
                    // in the muted colour.
                    ins.addView(MathUtil.createText(activity, this.theme, getText(
                        priority != 0 ? priority != 1
                            ? priority != 2 ? priority != 3 ? priority != 4 ? priority != 5
                                ? 2131689683 : 2131689685 : 2131689687 : 2131689682 : 2131689688
                                : 2131689684 : 2131689686),
                        11f, priority == 0 ? this.theme.accentColor : this.theme.mutedColor,
                        priority == 0, false, 32));
                    row.addView(ins, MathUtil.createMatchWidthParams());
                    if (priority <= 1) {
                        ProgressBarView pb = new ProgressBarView(activity, this.theme);
                        pb.setValue(task.getFractionDone());
                        LinearLayout.LayoutParams pbl = MathUtil.createMatchWidthParams();
                        pbl.topMargin = MathUtil.dpToPx(activity, 6);
                        row.addView(pb, pbl);
                        // The percentage is truncated, so 0.456 done shows 45%; the estimated CPU
                        // time remaining follows it.
                        String progressText = ((int) (task.getFractionDone() * 100)) + "% \u00b7 "
                            + DisplayFormatKt.formatDuration(activity, task.getEstimatedCPUTimeRemaining());
                        TextView info = MathUtil.createText(activity, this.theme,
                            progressText, 11f, 0, false, true, 24);
                        info.setPadding(0, MathUtil.dpToPx(activity, 3), 0, 0);
                        row.addView(info);
                    } else if (priority == 2 && task.getReportDeadline() > 0L) {
                        String dl = android.text.format.DateUtils.getRelativeTimeSpanString(
                            task.getReportDeadline() * 1000).toString();
                        TextView dlv = MathUtil.createText(activity, this.theme, getFormattedText(R.string.deadline, dl), 11f, 0, false, true, 24);
                        // The 42 dp left padding equals the 32 dp icon plus its 10 dp right
                        // margin, which lines the deadline up under the task name.
                        dlv.setPadding(MathUtil.dpToPx(activity, 42), MathUtil.dpToPx(activity, 2), 0, 0);
                        row.addView(dlv);
                    }
                    taskList.addView(row, MathUtil.createMatchWidthParams());
                }
            }
        }
        // notices
        {
            // Unlike the task list, notice rows are rebuilt on every setState call.
            noticeList.removeAllViews();
            // Notices from snap.transfers are ordered newest first by ItemOrder(0) and cut to 3.
            List<Notice> sorted = CollectionsKt.take(
                CollectionsKt.sortedWith(snap.transfers, new ItemOrder(0)),
                3);
            if (sorted.isEmpty()) {
                noticeList.addView(MathUtil.createText(activity, this.theme, getText(R.string.no_notices), 13f, 0, false, true, 24));
            }
            for (Notice n : sorted) {
                LinearLayout row = MathUtil.createColumn(activity);
                row.setPadding(0, MathUtil.dpToPx(activity, 4), 0, MathUtil.dpToPx(activity, 6));
                String title = n.getTitle();
                if (StringsKt.isBlank(title)) title = n.getProjectName();
                row.addView(MathUtil.createText(activity, this.theme, title, 14f, 0, true, false, 40));
                String ago = android.text.format.DateUtils.getRelativeTimeSpanString(
                    (long) (n.getCreateTime() * 1000)).toString();
                TextView tv = MathUtil.createText(activity, this.theme, ago, 11f, 0, false, true, 24);
                tv.setPadding(0, MathUtil.dpToPx(activity, 2), 0, 0);
                row.addView(tv);
                // Only notices with a non-blank link become clickable; LinkClickListener kind 0
                // opens that link.
                if (!StringsKt.isBlank(n.getLink())) {
                    row.setOnClickListener(new LinkClickListener(this, n, 0));
                }
                noticeList.addView(row, MathUtil.createMatchWidthParams());
            }
        }
    }

    @Override
    public final void setProjectInfo(JSONObject js) {
        try {
            // Cleared first, so each call shows at most one badge row and bar.
            badgeList.removeAllViews();
            // optJSONArray returns null when badges is absent or not an array, which leads to the
            // no-badge text.
            JSONArray badges = js.optJSONArray("badges");
            JSONObject active = null;
            double progress = -1.0;
            // Pick the unfinished badge that is closest to completion
            if (badges != null) {
                for (int i = 0; i < badges.length(); i++) {
                    JSONObject b = badges.getJSONObject(i);
                    double next = b.optDouble("next", 0.0);
                    // next must be positive; an entry without it defaults to 0 and is skipped.
                    if (next <= 0.0) continue;
                    double prev = b.optDouble("prev", 0.0);
                    // optDouble without a fallback gives NaN for a missing count, and NaN fails
                    // both comparisons below, so such a badge is never chosen.
                    double c = b.optDouble("count");
                    // Progress within the current step: prev 100, next 500 and count 300 give 0.5.
                    // A value of 1 or more counts as finished and is skipped, and the largest
                    // value below 1 wins.
                    double p = (c - prev) / (next - prev);
                    if (p < 1.0 && p > progress) {
                        progress = p;
                        active = b;
                    }
                }
            }
            if (active == null) {
                badgeList.addView(MathUtil.createText(activity, this.theme, getText(R.string.no_badge), 13f, 0, false, true, 24));
                return;
            }
            {
                ViewGroup row = MathUtil.createRow(activity);
                String code = active.optString("metric");
                String base = active.optString("label");
                row.addView(MathUtil.createText(activity, this.theme, DisplayFormatKt.localizedMetric(activity, code, base),
                    14f, 0, true, false, 40), MathUtil.createWeightParams());
                // Shows the raw count against the next threshold, not the fraction used for the
                // bar.
                row.addView(MathUtil.createText(activity, this.theme, DisplayFormatKt.formatCount(active.optDouble("count"))
                    + " / " + DisplayFormatKt.formatCount(active.optDouble("next")),
                    12f, 0, false, true, 24));
                badgeList.addView(row, MathUtil.createMatchWidthParams());
            }
            {
                ProgressBarView pb = new ProgressBarView(activity, this.theme);
                pb.setValue((float) progress);
                LinearLayout.LayoutParams pl = MathUtil.createMatchWidthParams();
                pl.topMargin = MathUtil.dpToPx(activity, 6);
                badgeList.addView(pb, pl);
            }
        } catch (JSONException e) {
            // getJSONObject is the only call here that declares JSONException; it is rethrown
            // unchecked rather than wrapped.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // The cast to T is erased, so the original throwable is thrown as it is. The
        // RuntimeException return type only lets callers write throw sneakyThrow(e); the method
        // never returns.
        throw (T) t;
    }
}
