/*
 * Drives the theme backdrop's clock from a ValueAnimator. Each update adds the real time since the
 * last frame to the view's phase and asks for a redraw.
 */
package anim;

import android.animation.ValueAnimator;

import app.status.ThemeBackgroundView;
import kotlin.ranges.RangesKt;

/**
 * Advances ThemeBackgroundView.phase by the seconds since the previous frame and redraws. The
 * animator repeats every second, but phase keeps growing across repeats.
 */
public final class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final ThemeBackgroundView view;
    // System.nanoTime of the previous frame, 0 before the first.
    public long lastFrameNanos = 0L;

    public AnimationUpdateListener(ThemeBackgroundView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        long now = System.nanoTime();
        // The first frame only records the time, since there is no earlier frame to measure from.
        // Example: frames 16 ms apart add 0.016 to phase, and a 3 s gap adds only 0.1.
        if (lastFrameNanos != 0L) {
            // Capped at 0.1 s, so the gap while the animator was stopped (view detached) does not
            // make the particles jump.
            float dt = (now - lastFrameNanos) / 1e9f;
            view.phase += RangesKt.coerceIn(dt, 0f, 0.1f);
        }
        lastFrameNanos = now;
        view.invalidate();
    }
}
