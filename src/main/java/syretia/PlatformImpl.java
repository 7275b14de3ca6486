/*
 * Keeps all fields static, so every instance shares one storage, one transient memory, one lock
 * state and one phase. Storage and transient memory are created lazily inside synchronized
 * getters. The lock methods enforce strict pairing, with reset as an unconditional way out. The
 * phase accessors are not synchronized.
 */
package syretia;

import javacard.framework.TransactionException;

public final class PlatformImpl implements Platform {
    private static SessionManager storage;
    private static TransientMemory transientMemory;

    // 0: unlocked, 1: locked
    private static byte state;
    private static byte phase;

    @Override
    public final synchronized SessionManager getStorage() {
        if (storage == null) {
            storage = new SessionManager();
        }
        return storage;
    }

    @Override
    public final synchronized TransientMemory getTransientMemory() {
        if (transientMemory == null) {
            transientMemory = new TransientMemory();
        }
        return transientMemory;
    }

    @Override
    public final synchronized void lock() {
        // A second lock without an unlock throws IN_PROGRESS, and unlocking while unlocked throws
        // NOT_IN_PROGRESS.
        if (state != 0) throw new TransactionException(TransactionException.IN_PROGRESS);
        state = 1;
    }

    @Override
    public final synchronized void unlock() {
        if (state == 0) throw new TransactionException(TransactionException.NOT_IN_PROGRESS);
        state = 0;
    }

    @Override
    public final synchronized void reset() {
        // This clears the lock without checking whether it was held.
        state = 0;
    }

    @Override
    public final synchronized byte getState() {
        return state;
    }

    @Override
    public final byte getPhase() { return phase; }

    @Override
    public final void setPhase(byte b) { phase = b; }

}
