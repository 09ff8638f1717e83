/*
 * Holds one backdrop particle's starting values. Every field is final, so any motion is computed
 * from these values and an outside clock rather than stored here.
 */
package app.status;

/**
 * One backdrop particle. x and y are fractions of the view size, phase is in radians and rotation
 * in degrees.
 */
public final class Particle {
    public final float x;
    public final float y;
    public final float size;
    public final float speed;
    public final float phase;
    public final float rotation;

    public Particle(float x, float y, float size, float speed, float phase, float rotation) {
        this.x = x;
        this.y = y;
        this.size = size;
        this.speed = speed;
        this.phase = phase;
        this.rotation = rotation;
    }
}
