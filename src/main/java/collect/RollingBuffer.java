/*
 * Keeps a fixed window of the 60 newest floats. Both methods lock the instance, so toList returns
 * a separate list the reader can walk while adds continue.
 */
package collect;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/** The last 60 samples; the oldest is dropped. Written off the main thread, read on it. */
public final class RollingBuffer {
    private final ArrayDeque<Float> samples = new ArrayDeque<>();

    public synchronized void add(float value) {
        if (samples.size() == 60) samples.removeFirst();
        samples.addLast(value);
    }

    public synchronized List<Float> toList() {
        return new ArrayList<>(samples);
    }
}
