/*
 * Platform services: transaction lock, reset, state, phase, storage and transient memory.
 */
package syretia;

public interface Platform {
    void    lock();
    void    unlock();
    void    reset();
    byte    getState();

    void    setPhase(byte b);
    byte    getPhase();

    SessionManager getStorage();
    TransientMemory getTransientMemory();
}
