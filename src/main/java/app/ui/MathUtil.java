/*
 * Builds views in code with the app's spacing and colours. Sizes go through dpToPx and colours
 * come from an AppTheme. createCard composes createColumn, createRoundedBackground and
 * createMatchWidthParams into one ready card.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.status.AppTheme;

// The single helper for building views in code.
public final class MathUtil {
    private MathUtil() {}

    // Density-independent pixels to whole pixels, rounded.
    public static int dpToPx(Context ctx, int dp) {
        // With a density of 2.75, 14 dp gives 38.5, which rounds to 39 px.
        return Math.round(dp * ctx.getResources().getDisplayMetrics().density);
    }

    public static LinearLayout createColumn(Context ctx) {
        LinearLayout layout = new LinearLayout(ctx);
        layout.setOrientation(LinearLayout.VERTICAL);
        return layout;
    }

    public static LinearLayout createRow(Context ctx) {
        LinearLayout layout = new LinearLayout(ctx);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        return layout;
    }

    /**
     * A colour of 0 means the theme's text colour, or its muted colour when muted. defaults is
     * ignored; it is kept so the callers' lines stay as they are.
     */
    public static TextView createText(Context ctx, AppTheme theme, String text, float sizeSp, int color,
                                      boolean bold, boolean muted, int defaults) {
        TextView view = new TextView(ctx);
        view.setText(text);
        view.setTextSize(sizeSp);
        // Because 0 selects a theme colour, fully transparent black can never be passed as an
        // explicit colour.
        view.setTextColor(color != 0 ? color : (muted ? theme.mutedColor : theme.textColor));
        if (bold) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return view;
    }

    // Vertical card on the theme's card colour, with a rounded border and a gap below.
    public static LinearLayout createCard(Context ctx, AppTheme theme, int paddingDp) {
        LinearLayout card = createColumn(ctx);
        int pad = dpToPx(ctx, paddingDp);
        card.setPadding(pad, pad, pad, pad);
        card.setBackground(createRoundedBackground(theme.cardColor, dpToPx(ctx, 16), theme.borderColor, dpToPx(ctx, 1)));
        // These params only take effect when the caller adds the card without its own; addView
        // with params replaces them, bottom margin included.
        LinearLayout.LayoutParams params = createMatchWidthParams();
        params.bottomMargin = dpToPx(ctx, 10);
        card.setLayoutParams(params);
        return card;
    }

    // A stroke width of 0 draws no border.
    public static GradientDrawable createRoundedBackground(int fill, int radiusPx, int strokeColor, int strokeWidthPx) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // A fill of 0 leaves the shape transparent, which the sign-in fields use to get an outline
        // only.
        drawable.setColor(fill);
        // The radius is in pixels, so callers convert from dp first.
        drawable.setCornerRadius(radiusPx);
        if (strokeWidthPx > 0) {
            drawable.setStroke(strokeWidthPx, strokeColor);
        }
        return drawable;
    }

    public static LinearLayout.LayoutParams createMatchWidthParams() {
        // A new object is made on each call, so callers may change its margins without touching
        // other views.
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    // Width 0 with weight 1 takes the space the row leaves free.
    public static LinearLayout.LayoutParams createWeightParams() {
        return new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
    }
}
