package com.selbevia.origo.connectivity;

import java.util.LinkedHashSet;
import java.util.Set;

/** Keeps the keys of the tasks bound to the foreground; a BoundTask reports its key here when it runs. */
public class ForegroundTracker {
    private final Set<String> boundKeys = new LinkedHashSet<>();

    static void handleBoundTask(ForegroundTracker tracker, String key) {
        tracker.boundKeys.add(key);
    }

    public Set<String> getBoundKeys() {
        return boundKeys;
    }
}
