/*
 * Adapts SessionHelper.compareFiles to the raw Comparator interface so File collections can be
 * sorted with the shared INSTANCE. Passing anything other than a File makes the casts in compare
 * throw ClassCastException.
 */
package com.selbevia.origo.api.logger;

import java.io.File;
import java.util.Comparator;

/**
 * Singleton Comparator that compares two File objects.
 */
final class FileOrderComparator implements Comparator {
    public FileOrderComparator() {
    }

    /** Singleton instance */
    public static final FileOrderComparator INSTANCE = new FileOrderComparator();

    @Override
    public final int compare(Object obj1, Object obj2) {
        return SessionHelper.compareFiles((File) obj1, (File) obj2);
    }
}
