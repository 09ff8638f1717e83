/*
 * Draws a fixed 150dp square gauge: a full track circle in the border color, an accent arc for
 * fraction, and two centered text lines. Each setter stores its value and calls invalidate, so the
 * next onDraw repaints with the new state. Both Paint objects are reused and reconfigured on every
 * draw.
 */
package app.status;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;

import app.ui.MathUtil;
import kotlin.ranges.RangesKt;

import org.selnovel.bitboinc.MainActivity;

// Circular progress ring with a big and a small central label.
public final class GaugeView extends View {
    public final AppTheme p;
    public String big = "", small = "";
    /**
     * Kept within 0 to 1 by setFraction; it scales the 360 degree sweep.
     */
    public float fraction = 0f;

    /**
     * Round caps give the ends of a partial arc a rounded shape.
     */
    public final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG) {{
        setStyle(Style.STROKE);
        setStrokeCap(Paint.Cap.ROUND);
    }};
    public final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG) {{ setTextAlign(Align.CENTER); }};

    public GaugeView(MainActivity ctx, AppTheme p) {
        super(ctx);
        this.p = p;
    }

    public final String getBig() {
        return big;
    }

    public final float getFraction() {
        return fraction;
    }

    public final String getSmall() {
        return small;
    }

    public final void setBig(String v) {
        this.big = v;
        invalidate();
    }

    public final void setFraction(float f) {
        // Out-of-range input is clamped: 1.3 draws a full ring and -0.2 draws no arc.
        this.fraction = RangesKt.coerceIn(f, 0f, 1f);
        invalidate();
    }

    public final void setSmall(String v) {
        this.small = v;
        invalidate();
    }

    @Override public final void onMeasure(int w, int h) {
        // The incoming measure specs are ignored; the view always asks for 150dp by 150dp.
        int s = MathUtil.dpToPx(getContext(), 150);
        setMeasuredDimension(s, s);
    }

    @Override public final void onDraw(Canvas canvas) {
        // pad serves as both the inset and the stroke width. The stroke is centered on the rect
        // edge, so half of it lies in the inset and the ring stays inside the view.
        float pad = MathUtil.dpToPx(getContext(), 10);
        RectF r = new RectF(pad, pad, getWidth() - pad, getHeight() - pad);
        ring.setStrokeWidth(pad);
        ring.setColor(p.borderColor);
        canvas.drawArc(r, 0, 360, false, ring);
        ring.setColor(p.accentColor);
        // The arc starts at -90 degrees, the top, and sweeps clockwise; fraction 0.25 gives a 90
        // degree arc that ends at the right.
        canvas.drawArc(r, -90, 360f * fraction, false, ring);

        text.setColor(p.textColor);
        text.setTextSize(MathUtil.dpToPx(getContext(), 24));
        text.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        // The big label's baseline sits 2dp below the center and the small label's 20dp below,
        // which stacks them without measuring the text.
        canvas.drawText(big, getWidth() / 2f, getHeight() / 2f + MathUtil.dpToPx(getContext(), 2), text);
        text.setColor(p.mutedColor);
        text.setTextSize(MathUtil.dpToPx(getContext(), 12));
        text.setTypeface(Typeface.DEFAULT);
        canvas.drawText(small, getWidth() / 2f, getHeight() / 2f + MathUtil.dpToPx(getContext(), 20), text);
    }
}
