/*
 * Builds a scrolling list of cards, one per id in DisplayFormatKt.greekNames, each with an icon, a
 * title and a summary taken from string resources. Project info JSON can add per-app details to a
 * card: a progress bar with a percent line, a count under "mine", a notice when "android" is
 * false, and a click link from "url". rebuild() discards and recreates every view. It runs on each
 * setProjectInfo call and on the first client snapshot only.
 */
package app.status;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.ui.MathUtil;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

import org.selnovel.bitboinc.MainActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppListSection extends SectionBase {
    /**
     * Last JSON passed to setProjectInfo; while it is null, cards carry no per-app details.
     */
    public JSONObject projectInfo;
    /**
     * Null until the first setState; rebuild does not read it, and only its first assignment
     * triggers a rebuild.
     */
    public ClientSnapshot state;
    // App id -> title string resource.
    public final Object TITLES;
    // App id -> summary string resource.
    public final Object SUMMARIES;

    public AppListSection(MainActivity ctx, AppTheme p) {
        super(ctx, p);
        // The keys must cover every id in greekNames: rebuild unboxes the looked-up value, so a
        // missing id throws NullPointerException.
        TITLES = MapsKt.mapOf(
                new Pair("phygas", 2131689584),
                new Pair("nostos", 2131689583),
                new Pair("kampylos", 2131689581),
                new Pair("keraunos", 2131689582),
                new Pair("potamos", 2131689585),
                new Pair("sphinx", 2131689586));
        SUMMARIES = MapsKt.mapOf(
                new Pair("phygas", 2131689600),
                new Pair("nostos", 2131689599),
                new Pair("kampylos", 2131689597),
                new Pair("keraunos", 2131689598),
                new Pair("potamos", 2131689601),
                new Pair("sphinx", 2131689602));
    }

    @Override
    public final void setState(ClientSnapshot s) {
        // A later snapshot only replaces the field, and the cards do not depend on it.
        boolean first = state == null; state = s;
        if (first) rebuild();
    }

    @Override
    public final void setProjectInfo(JSONObject info) { projectInfo = info; rebuild(); }

    public final void rebuild() {
        try {
            // Cleared first so that repeated rebuilds do not stack duplicate cards.
            contentLayout.removeAllViews();
            TextView intro = MathUtil.createText(activity, theme, getText(2131689672), 13.0F, 0, false, true, 24);
            intro.setPadding(MathUtil.dpToPx(activity, 4), MathUtil.dpToPx(activity, 6), MathUtil.dpToPx(activity, 4), MathUtil.dpToPx(activity, 10));
            contentLayout.addView(intro);
            // Indexes the "apps" array by each entry's "id"; with duplicate ids the later entry
            // wins.
            Map<String, JSONObject> apps = new HashMap<>();
            if (projectInfo != null) {
                JSONArray arr = projectInfo.optJSONArray("apps");
                // getJSONObject throws JSONException when an element is not an object, which stops
                // the rebuild part way through.
                if (arr != null) for (int i = 0; i < arr.length(); i++) apps.put(arr.getJSONObject(i).optString("id"), arr.getJSONObject(i));
            }
            // Card order follows greekNames, not the order of the JSON array, and apps whose ids
            // are absent from greekNames are never shown.
            for (String id : (List<String>) DisplayFormatKt.greekNames) {
                JSONObject app = apps.get(id);
                LinearLayout card = MathUtil.createCard(activity, theme, 14);
                ViewGroup row = MathUtil.createRow(activity);
                // The icon is a fixed 44dp square with a 12dp gap before the text column.
                row.addView(new ProjectIconView(activity, theme, id), new LinearLayout.LayoutParams(MathUtil.dpToPx(activity, 44), MathUtil.dpToPx(activity, 44)) {{ rightMargin = MathUtil.dpToPx(activity, 12); }});
                ViewGroup col = MathUtil.createColumn(activity);
                col.addView(MathUtil.createText(activity, theme, getText(((Number) ((Map) TITLES).get(id)).intValue()), 16.0F, 0, true, false, 40));
                TextView summary = MathUtil.createText(activity, theme, getText(((Number) ((Map) SUMMARIES).get(id)).intValue()), 12.0F, 0, false, true, 24);
                summary.setPadding(0, MathUtil.dpToPx(activity, 2), 0, 0);
                col.addView(summary);
                // Weight params let the text column take the row width left over after the icon.
                row.addView(col, MathUtil.createWeightParams());
                card.addView(row, MathUtil.createMatchWidthParams());
                // Apps missing from the JSON still get a card, only without the details below.
                if (app != null) {
                    // A missing or negative progress hides both the bar and its percent line. The
                    // value is read as a fraction: 0.4567 is multiplied by 100 and formatted to
                    // one decimal in the default locale as "45.7".
                    double p = app.optDouble("progress", -1);
                    if (p >= 0) {
                        ProgressBarView bar = new ProgressBarView(activity, theme, theme.secondaryAccent);
                        bar.setValue((float) p);
                        LinearLayout.LayoutParams barParams = MathUtil.createMatchWidthParams();
                        barParams.topMargin = MathUtil.dpToPx(activity, 10);
                        card.addView(bar, barParams);
                        TextView pt = MathUtil.createText(activity, theme, getFormattedText(2131689664, String.format(Locale.getDefault(), "%.1f", p * 100)), 11.0F, 0, false, true, 24);
                        pt.setPadding(0, MathUtil.dpToPx(activity, 4), 0, 0);
                        card.addView(pt);
                    }
                    // optLong yields 0 when "mine" is absent, so this line is added for every app
                    // found in the JSON.
                    TextView mine = MathUtil.createText(activity, theme, getFormattedText(2131689649, app.optLong("mine")), 12.0F, 0, false, false, 56);
                    mine.setPadding(0, MathUtil.dpToPx(activity, 6), 0, 0);
                    card.addView(mine);
                    // The default is true, so the notice appears only when the JSON explicitly
                    // sets "android" to false.
                    if (!app.optBoolean("android", true)) {
                        TextView info = MathUtil.createText(activity, theme, getText(2131689580), 11.0F, theme.accentColor, false, false, 48);
                        info.setPadding(0, MathUtil.dpToPx(activity, 4), 0, 0);
                        card.addView(info);
                    }
                    String url = app.optString("url");
                    // optString returns an empty string for a missing key, so an absent or blank
                    // url leaves the card without a click listener.
                    if (!StringsKt.isBlank(url)) card.setOnClickListener(new LinkClickListener(this, url, 1));
                }
                contentLayout.addView(card);
            }
        } catch (JSONException e) {
            // Rethrown unchecked so rebuild need not declare JSONException; callers see the
            // original exception object.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the original throwable propagates as it is; the declared
        // RuntimeException return value is never produced.
        throw (T) thrown;
    }
}
