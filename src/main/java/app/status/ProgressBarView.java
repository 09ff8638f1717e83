/*
 * Draws a rounded bar whose filled share comes from setValue and is kept in 0..1. Every draw
 * paints the full track. For a positive value it then clips to the track's rounded shape and fills
 * from the left.
 */
package app.status;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import app.ui.MathUtil;
import kotlin.ranges.RangesKt;

// Rounded horizontal bar: a track in the border colour and a fill for the value.
public final class ProgressBarView extends View {
    public final AppTheme theme;
    public final int color;
    public float value = 0f;

    /**
     * Reused by every onDraw rather than created on each frame.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF rect = new RectF();
    public final Path clip = new Path();

    public ProgressBarView(Context ctx, AppTheme theme) {
        this(ctx, theme, theme.accentColor);
    }

    public ProgressBarView(Context ctx, AppTheme theme, int color) {
        super(ctx);
        this.theme = theme;
        this.color = color;
    }

    /**
     * Example: 1.4 becomes 1 and -0.2 becomes 0.
     */
    public final void setValue(float v) {
        // NaN counts as 0, anything else is clamped to 0..1
        this.value = Float.isNaN(v) ? 0f : RangesKt.coerceIn(v, 0f, 1f);
        invalidate();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the width offered, with a fixed 6 dp height.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MathUtil.dpToPx(getContext(), 6));
    }

    @Override
    public final void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // A radius of half the height makes both ends full semicircles.
        float r = h / 2f;
        rect.set(0f, 0f, w, h);
        paint.setColor(theme.borderColor);
        canvas.drawRoundRect(rect, r, r, paint);
        if (value <= 0f) return;
        // The fill is clipped to the track, so a short fill keeps the rounded left end.
        clip.reset();
        clip.addRoundRect(rect, r, r, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        paint.setColor(color);
        // Example: value 0.25 on a 200 px bar fills the first 50 px.
        canvas.drawRect(0f, 0f, w * value, h, paint);
        canvas.restore();
    }
}
