package com.selbevia.origo.api.logger;

import java.io.File;

/** Ordering of log files: oldest first (by last change, then name). */
public final class SessionHelper {
    private SessionHelper() {
    }

    public static int compareFiles(File first, File second) {
        int byTime = Long.compare(first.lastModified(), second.lastModified());
        return byTime != 0 ? byTime : first.getName().compareTo(second.getName());
    }
}
