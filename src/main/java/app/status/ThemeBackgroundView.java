/*
 * Paints the app's themed backdrop: a solid background color from the current AppTheme, plus
 * decorations chosen by its background style, animated by an endlessly repeating ValueAnimator.
 * The 70 particles are built once from a seeded generator and shared by all styles; each style
 * uses them all or a prefix. updateAnimation keeps the animator running only while the view is
 * attached and the style is not NONE. It is called on attach and whenever setPalette swaps the
 * theme, and detaching cancels the animator.
 */
package app.status;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import anim.AnimationUpdateListener;
import app.ui.MathUtil;
import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.random.Random;
import kotlin.random.RandomKt;
import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.List;

public final class ThemeBackgroundView extends View {
    public final ValueAnimator animator;
    public final ArrayList particles;
    public final Paint paint;
    public AppTheme palette;
    public float phase;
    public final Random random;

    public ThemeBackgroundView(ContextWrapper context, AppTheme palette) {
        super(context);
        // Fixed seed, so the particle layout is always the same
        Random rnd = RandomKt.Random(7);
        this.random = rnd;

        ArrayList particleBuilder = new ArrayList(70);
        int p = 0;
        while (p < 70) {
            // Each particle gets six random values: two in [0, 1), one in [0.5, 1.5), one in
            // [0.02, 0.07), one in [0, 6.28) and one in [0, 360).
            particleBuilder.add(new Particle(rnd.nextFloat(), rnd.nextFloat(), 0.5f + rnd.nextFloat(), 0.02f + (rnd.nextFloat() * 0.05f), 6.28f * rnd.nextFloat(), rnd.nextFloat() * 360.0f));
            p++;
        }
        this.particles = particleBuilder;
        this.paint = new Paint(1);
        this.palette = palette;
        // Runs from 0 to 1 over one second with a repeat count of -1, which repeats indefinitely;
        // the update listener receives this view.
        ValueAnimator animation = ValueAnimator.ofFloat(0.0f, 1.0f);
        animation.setDuration(1000L);
        animation.setRepeatCount(-1);
        animation.addUpdateListener(new AnimationUpdateListener(this));
        this.animator = animation;
    }

    public final void updateAnimation() {
        if (isAttachedToWindow() && this.palette.style != BackgroundStyle.NONE) {
            if (!this.animator.isStarted()) {
                this.animator.start();
            }
        } else {
            this.animator.cancel();
        }
        // Invalidates in every case, so a palette change repaints even when the animation stops.
        invalidate();
    }

    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    public final void onDetachedFromWindow() {
        // Cancelled here because updateAnimation is not called on detach.
        this.animator.cancel();
        super.onDetachedFromWindow();
    }

    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "");
        canvas.drawColor(this.palette.backgroundColor);
        float w = (float) getWidth();
        float h = (float) getHeight();
        Context context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        // The pixel count of 1 dp, used to size dots and petals the same across screen densities.
        float density = MathUtil.dpToPx(context, 1);
        int length;
        float cx;
        float cy;
        switch (this.palette.style.ordinal()) {
            case 0:
                this.paint.setColor(this.palette.secondaryAccent);
                // Alpha 26 of 255 keeps the large corner circle faint behind the dots.
                this.paint.setAlpha(26);
                canvas.drawCircle(0.85f * w, 0.1f * h, 0.5f * w, this.paint);
                length = this.particles.size();
                for (int i = 0; i < length; i++) {
                    ArrayList particle = this.particles;
                    Particle particleItem = (Particle) particle.get(i);
                    this.paint.setColor(-1);
                    // 0.5 * sin + 0.5 runs from 0 to 1, so alpha varies between 90 and 240, and
                    // each particle's own phase offsets its cycle.
                    this.paint.setAlpha(RangesKt.coerceIn((int) ((((0.5f * ((float) Math.sin(this.phase * 1.4f + particleItem.phase))) + 0.5f) * 150) + 90), 0, 255));
                    canvas.drawCircle(particleItem.x * w, particleItem.y * h, particleItem.size * density, this.paint);
                }
                return;
            case 1:
                // Only the first 26 particles are drawn for this style.
                for (Particle particq : (List<Particle>) CollectionsKt.take(this.particles, 26)) {
                    cx = (0.04f * ((float) Math.sin(this.phase * 0.8f + particq.phase)) + particq.x) * w;
                    // y grows with phase and wraps modulo 1.1, so a particle passes just below the
                    // bottom before reappearing at the top; for example, 0.9 + 0.05 * 6 = 1.2
                    // wraps to 0.1 of the height.
                    cy = (particq.y + (particq.speed * this.phase)) % 1.1f * h;
                    this.paint.setColor(Color.parseColor("#F48FB1"));
                    this.paint.setAlpha(150);
                    // save and restore wrap each oval, so its translate and rotate apply to it
                    // alone and do not accumulate.
                    canvas.save();
                    canvas.translate(cx, cy);
                    canvas.rotate(particq.rotation + (400.0f * this.phase * particq.speed));
                    // The oval spans 2s across and 1.2s high, centred on the particle's translated
                    // origin.
                    float s = (particq.size + 0.8f) * (5.0f * density);
                    canvas.drawOval(-s, -0.6f * s, s, 0.6f * s, this.paint);
                    canvas.restore();
                }
                return;
            case 2:
                this.paint.setColor(this.palette.accentColor);
                this.paint.setAlpha(34);
                // Two faint circles at alpha 34 sway slowly, one around 0.2 of the width and one
                // around 0.85.
                canvas.drawCircle(((0.05f * (float) Math.sin((float) (((double) (0.3f * this.phase))))) + 0.2f) * w, h * 0.25f, 0.55f * w, this.paint);
                this.paint.setColor(this.palette.secondaryAccent);
                this.paint.setAlpha(34);
                canvas.drawCircle(((0.04f * (float) Math.cos((float) (((double) (0.25f * this.phase))))) + 0.85f) * w, h * 0.7f, 0.5f * w, this.paint);
                List stars = CollectionsKt.take(this.particles, 40);
                length = stars.size();
                for (int i2 = 0; i2 < length; i2++) {
                    Particle star = (Particle) stars.get(i2);
                    this.paint.setColor(-1);
                    // Stars here vary between alpha 70 and 190.
                    this.paint.setAlpha(RangesKt.coerceIn((int) ((((0.5f * ((float) Math.sin(this.phase + star.phase))) + 0.5f) * 120) + 70), 0, 255));
                    canvas.drawCircle(star.x * w, star.y * h, star.size * density, this.paint);
                }
                return;
            case 3:
                // Ordinal 3 paints only the background color.
                return;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    public final void setPalette(AppTheme palette) {
        Intrinsics.checkNotNullParameter(palette, "");
        this.palette = palette;
        // Restarts or stops the animator to match the new style, then repaints.
        updateAnimation();
    }
}
