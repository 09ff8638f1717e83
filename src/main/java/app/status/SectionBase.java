/*
 * Shared base for the status sections. The constructor nests a padded vertical contentLayout in a
 * ScrollView inside a SwipeRefreshLayout themed from AppTheme, and pull-to-refresh goes to a
 * RefreshListener. Subclasses fill contentLayout with the helper builders for buttons, switches,
 * labels and label/value rows, and look up strings through the activity. Subclasses must implement
 * setState; setProjectInfo is an optional hook.
 */
package app.status;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.Arrays;

import app.listeners.RefreshListener;
import app.ui.MathUtil;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.selnovel.bitboinc.MainActivity;
import org.json.JSONObject;

public abstract class SectionBase {
    public final MainActivity activity;
    public final AppTheme theme;
    public final LinearLayout contentLayout;
    public final SwipeRefreshLayout refreshLayout;
    public Function0 updateHelper;

    public SectionBase(MainActivity ctx, AppTheme p) {
        this.activity = ctx;
        this.theme = p;
        this.contentLayout = MathUtil.createColumn(ctx);
        this.contentLayout.setPadding(MathUtil.dpToPx(ctx, 14), MathUtil.dpToPx(ctx, 4), MathUtil.dpToPx(ctx, 14), MathUtil.dpToPx(ctx, 16));
        ScrollView scrollView = new ScrollView(ctx);
        scrollView.setVerticalScrollBarEnabled(false);
        // The column matches the scroll view's width and wraps its content height, so it can grow
        // past the screen and scroll.
        scrollView.addView(this.contentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        SwipeRefreshLayout refresh = new SwipeRefreshLayout(ctx);
        this.refreshLayout = refresh;
        // The ScrollView fills the SwipeRefreshLayout as its child.
        refresh.addView(scrollView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        refresh.setColorSchemeColors(p.accentColor);
        refresh.setProgressBackgroundColorSchemeColor(p.cardColor);
        // The listener receives this section together with code 2.
        refresh.setOnRefreshListener(new RefreshListener(2, this));
    }

    public final TextView createButton(String label, boolean primary, Function0 onClick) {
        MainActivity ctx = activity;
        TextView button = new TextView(ctx);
        button.setText(label);
        button.setTextSize(14f);
        // 17 is Gravity.CENTER, which centers the label horizontally and vertically.
        button.setGravity(17);
        // Primary buttons use white text on a dark theme and black text on a light one, against
        // the accent fill.
        button.setTextColor(primary ? (!theme.isLight ? Color.WHITE : Color.BLACK) : theme.textColor);
        // Primary buttons get an accent fill with 12dp corners and no border; secondary buttons
        // get a transparent fill with a 1dp border in the border color.
        button.setBackground(primary ? MathUtil.createRoundedBackground(theme.accentColor, MathUtil.dpToPx(ctx, 12), 0, 0) : MathUtil.createRoundedBackground(0, MathUtil.dpToPx(ctx, 12), theme.borderColor, MathUtil.dpToPx(ctx, 1)));
        button.setPadding(MathUtil.dpToPx(ctx, 16), MathUtil.dpToPx(ctx, 12), MathUtil.dpToPx(ctx, 16), MathUtil.dpToPx(ctx, 12));
        // onClick is wrapped in a ClickAction with code 1.
        button.setOnClickListener(new ClickAction(1, onClick));
        return button;
    }

    public final LinearLayout createInfoRow(String label, String value) {
        MainActivity ctx = this.activity;
        LinearLayout row = MathUtil.createRow(ctx);
        TextView labelView = MathUtil.createText(ctx, this.theme, label, 13.0f, 0, false, true, 24);
        LinearLayout.LayoutParams weightParams = MathUtil.createWeightParams();
        // Weight params give the label the width left over after the value, and the value keeps
        // its natural width.
        row.addView(labelView, weightParams);
        TextView valueView = MathUtil.createText(ctx, this.theme, value, 13.0f, 0, false, false, 56);
        row.addView(valueView);
        row.setPadding(0, MathUtil.dpToPx(ctx, 3), 0, MathUtil.dpToPx(ctx, 3));
        return row;
    }

    public final String getText(int resId) {
        String string = this.activity.getString(resId);
        return string;
    }

    public final String getFormattedText(int resId, Object... args) {
        // Arrays.copyOf passes a same-length copy of args on as the format arguments.
        String string = this.activity.getString(resId, Arrays.copyOf(args, args.length));
        return string;
    }

    public final Switch createSwitch(boolean checked, Function1 onChange) {
        MainActivity ctx = this.activity;
        Switch sw = new Switch(ctx);
        sw.setChecked(checked);

        // State sets are checked in order: the first entry applies when its state is set, and the
        // empty set matches every other case, so it must come last.
        int[][] stateList = new int[][]{new int[]{16842912}, new int[0]};
        sw.setThumbTintList(new ColorStateList(stateList, new int[]{this.theme.accentColor, this.theme.mutedColor}));
        // The track keeps the accent RGB and sets the alpha to 0x66. accent & 0xFFFFFF clears the
        // alpha byte, then 1711276032 (0x66000000) supplies the new one, about 40% opacity.
        sw.setTrackTintList(new ColorStateList(stateList, new int[]{(this.theme.accentColor & 16777215) | 1711276032, this.theme.borderColor}));

        // Each checked change reaches onChange as a boxed Boolean.
        sw.setOnCheckedChangeListener(new SwitchCheckListener(onChange));
        return sw;
    }

    public final TextView createLabel(String text) {
        MainActivity ctx = this.activity;
        TextView label = MathUtil.createText(ctx, this.theme, text, 12.0f, 0, false, true, 24);
        label.setPadding(MathUtil.dpToPx(ctx, 4), MathUtil.dpToPx(ctx, 8), 0, MathUtil.dpToPx(ctx, 6));
        return label;
    }

    /**
     * Subclasses decide whether a new snapshot rebuilds their views.
     */
    public abstract void setState(ClientSnapshot s);

    // Overridden by sections that show project info.
    public void setProjectInfo(JSONObject info) { }
}
