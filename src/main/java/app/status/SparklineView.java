/*
 * Custom view that plots a list of float samples as a line with a translucent filled area beneath
 * it, scaled against max. setData replaces the samples and redraws. The view is always 56 dp tall
 * and as wide as its width spec allows.
 */
package app.status;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import java.util.List;

import org.selnovel.bitboinc.MainActivity;

import app.ui.MathUtil;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

public final class SparklineView extends View {
    public List data;
    public final Paint fillPaint;
    public final int color;
    public final Paint linePaint;
    public float max;

    public SparklineView(MainActivity context, int color) {
        super(context);
        this.color = color;
        this.data = CollectionsKt.emptyList();
        this.max = 100.0f;
        Paint paint = new Paint(1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth((float) MathUtil.dpToPx(context, 2));
        paint.setStrokeJoin(Paint.Join.ROUND);
        this.linePaint = paint;
        this.fillPaint = new Paint(1);
    }

    public final List<Float> getData() {
        return this.data;
    }

    public final float getMax() {
        return this.max;
    }

    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "");
        int n = this.data.size();
        // A single point cannot form a line, so fewer than two samples draw nothing.
        if (n < 2) {
            return;
        }
        Path line = new Path();
        Path fill = new Path();
        // Dividing by n - 1 puts the first sample at x 0 and the last at the full width.
        float stepX = ((float) getWidth()) / ((float) (n - 1));
        for (int i = 0; i < n; i++) {
            // Values are clamped to 0..max and kept 2 px inside the top and bottom edges; with
            // height 100 and max 100, a value of 50 gives 100 - 0.5 * 96 - 2 = 50.
            float y = (float) getHeight() - (RangesKt.coerceIn(((Number) this.data.get(i)).floatValue() / this.max, 0.0f, 1.0f) * ((float) (getHeight() - 4))) - 2;
            if (i == 0) {
                line.moveTo(0.0f, y);
                fill.moveTo(0.0f, (float) getHeight());
                fill.lineTo(0.0f, y);
            } else {
                line.lineTo(((float) i) * stepX, y);
                fill.lineTo(((float) i) * stepX, y);
            }
        }
        // The fill starts at the bottom-left corner and closes down to the bottom-right one, so it
        // covers exactly the area under the line.
        fill.lineTo((float) getWidth(), (float) getHeight());
        fill.close();
        // Keeps the RGB bits of color and replaces its alpha with 0x30, so the fill is a faint
        // copy of the line color.
        this.fillPaint.setColor((this.color & 16777215) | 805306368);
        canvas.drawPath(fill, this.fillPaint);
        this.linePaint.setColor(this.color);
        canvas.drawPath(line, this.linePaint);
    }

    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        Context context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        setMeasuredDimension(width, MathUtil.dpToPx(context, 56));
    }

    public final void setData(List<Float> list) {
        Intrinsics.checkNotNullParameter(list, "");
        this.data = list;
        invalidate();
    }

    /**
     * Does not invalidate, so a new max shows only on the next redraw, such as the one setData
     * triggers.
     */
    public final void setMax(float f) {
        this.max = f;
    }
}
