/*
 * Rebuilds its list of badge cards from the project info only when the badges array changed, and
 * ignores client snapshots. Each card shows the localized metric name beside a count over the next
 * level. Below that, a bar shows how far the count has gone from prev toward next.
 */
package app.status;

import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.MathUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.selnovel.bitboinc.MainActivity;
import org.selnovel.bitboinc.R;

/**
 * Badges screen: one card per badge of the project info, with its progress toward the next
 * level.
 */
public final class BadgesCard extends SectionBase {
    /** The badges array last drawn, as text; the list is rebuilt only when it differs. */
    public String lastBadges = "";
    public final LinearLayout list;

    public BadgesCard(MainActivity activity, AppTheme p) {
        super(activity, p);
        list = MathUtil.createColumn(activity);
        // First in contentLayout: MainActivity appends the hint below it.
        contentLayout.addView(list, MathUtil.createMatchWidthParams());
    }

    // Nothing on this screen comes from the client.
    @Override
    public final void setState(ClientSnapshot s) { }

    @Override
    public final void setProjectInfo(JSONObject info) {
        JSONArray badges = info.optJSONArray("badges");
        // String.valueOf gives "null" for a missing array, which differs from the initial value,
        // so the first call always draws something and an identical later call is skipped.
        String key = String.valueOf(badges);
        if (key.equals(lastBadges)) return;
        lastBadges = key;
        // Old cards are removed before any new ones are added, so a changed array never leaves
        // stale rows.
        list.removeAllViews();
        if (badges == null || badges.length() == 0) {
            TextView none = MathUtil.createText(activity, theme, getText(R.string.no_badges), 13f, 0, false, true, 24);
            none.setPadding(MathUtil.dpToPx(activity, 4), MathUtil.dpToPx(activity, 6), MathUtil.dpToPx(activity, 4), MathUtil.dpToPx(activity, 10));
            list.addView(none);
            return;
        }
        for (int i = 0; i < badges.length(); i++) {
            // Elements that are not objects are skipped.
            JSONObject b = badges.optJSONObject(i);
            if (b == null) continue;
            // A missing or non-numeric field reads as 0.
            double count = b.optDouble("count", 0.0);
            double prev = b.optDouble("prev", 0.0);
            double next = b.optDouble("next", 0.0);
            LinearLayout card = MathUtil.createCard(activity, theme, 14);
            LinearLayout row = MathUtil.createRow(activity);
            row.addView(MathUtil.createText(activity, theme,
                DisplayFormatKt.localizedMetric(activity, b.optString("metric"), b.optString("label")),
                14f, 0, true, false, 40), MathUtil.createWeightParams());
            // Example: count 1200 and next 5000 show "1.2K / 5.0K".
            row.addView(MathUtil.createText(activity, theme,
                DisplayFormatKt.formatCount(count) + " / " + DisplayFormatKt.formatCount(next),
                12f, 0, false, true, 24));
            card.addView(row, MathUtil.createMatchWidthParams());
            // ProgressBarView clamps to 0..1 and shows NaN (next == prev) as empty.
            ProgressBarView bar = new ProgressBarView(activity, theme);
            // Example: prev 100, next 500 and count 300 give 0.5. When next equals prev and count
            // is above it, the division gives Infinity, which the bar clamps to full.
            bar.setValue((float) ((count - prev) / (next - prev)));
            LinearLayout.LayoutParams bl = MathUtil.createMatchWidthParams();
            bl.topMargin = MathUtil.dpToPx(activity, 6);
            card.addView(bar, bl);
            list.addView(card);
        }
    }
}
