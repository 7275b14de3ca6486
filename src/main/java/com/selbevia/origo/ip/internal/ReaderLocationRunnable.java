/*
 * Runnable that, each time it runs, passes its captured handle to Cleaner.removeStaleEntries and
 * does no work of its own.
 */
package com.selbevia.origo.ip.internal;

final class ReaderLocationRunnable implements Runnable {
    private final OrigoReaderLocationHandle owner;

    public ReaderLocationRunnable(OrigoReaderLocationHandle origoReaderLocationHandle) {
        this.owner = origoReaderLocationHandle;
    }

    @Override
    public final void run() {
        Cleaner.removeStaleEntries(owner);
    }
}
