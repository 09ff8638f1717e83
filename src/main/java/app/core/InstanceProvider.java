/*
 * Carries only the int given to the constructor; nothing here acts on it.
 */
package app.core;

/**
 * Names which kind of instance to provide.
 */
public final class InstanceProvider {
    public final int kind;

    public InstanceProvider(int kind) {
        this.kind = kind;
    }
}
