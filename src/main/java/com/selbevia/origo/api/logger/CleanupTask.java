/*
 * Stateless Runnable whose run just calls LogRouter.access$13100, so the shared INSTANCE can be
 * scheduled any number of times.
 */
package com.selbevia.origo.api.logger;

final class CleanupTask implements Runnable {
    public CleanupTask() {
        // No action
    }

    public static final CleanupTask INSTANCE = new CleanupTask();

    @Override
    public final void run() {
        LogRouter.access$13100();
    }
}
