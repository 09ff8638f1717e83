/*
 * Stores results in a map held by the public Owner, keyed by request code.
 */
package results;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands results to its owner, which keeps them by request code.
 */
public class ResultLauncher {
    public final Owner owner = new Owner();

    /**
     * Keeps each delivered result under its request code.
     */
    public static final class Owner {
        public final Map<Integer, Serializable> results = new HashMap<>();

        public void deliverResult(int requestCode, Serializable result) {
            // A second result for the same code replaces the first; a null result is stored too.
            results.put(requestCode, result);
        }
    }
}
