/*
 * Draws a round icon for an app id. The colour comes from the id's position in greekNames, and the
 * letter is the id's first character in upper case, centred using font metrics.
 */
package app.status;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

import java.util.Locale;

// Round app icon: a filled circle in the app's colour with its initial in white.
public final class ProjectIconView extends View {
    // One colour per entry of DisplayFormatKt.greekNames, in the same order.
    private static final int[] COLORS = {
            0xFF5C6BC0, // kampylos
            0xFFEF6C00, // keraunos
            0xFF26A69A, // nostos
            0xFFAB47BC, // phygas
            0xFF1E88E5, // potamos
            0xFFC0A000  // sphinx
    };

    public final AppTheme theme;
    public final String appId;
    public final int color;
    public final String letter;

    /**
     * Set up once; only the text size changes on each draw, following the radius.
     */
    public final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ProjectIconView(Context ctx, AppTheme theme, String appId) {
        super(ctx);
        this.theme = theme;
        this.appId = appId;
        // "" and unknown ids get the neutral muted colour
        int i = DisplayFormatKt.greekNames.indexOf(appId);
        // indexOf gives -1 for an unknown id, and the upper bound covers a greekNames list longer
        // than COLORS.
        this.color = i >= 0 && i < COLORS.length ? COLORS[i] : theme.mutedColor;
        // Example: "sphinx" gives "S", and an empty id draws only the circle.
        this.letter = appId.isEmpty() ? "" : appId.substring(0, 1).toUpperCase(Locale.ROOT);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The smaller half-side keeps the circle inside a view that is not square.
        float r = Math.min(cx, cy);
        circlePaint.setColor(color);
        canvas.drawCircle(cx, cy, r, circlePaint);
        if (letter.isEmpty()) return;
        // The text size equals the radius, so the letter scales with the icon.
        textPaint.setTextSize(r);
        // Baseline moved so the glyph box is centred vertically.
        float baseline = cy - (textPaint.ascent() + textPaint.descent()) / 2f;
        // ascent is negative and descent positive; with ascent -30 and descent 8, the baseline
        // sits 11 px below the centre.
        canvas.drawText(letter, cx, baseline, textPaint);
    }
}
