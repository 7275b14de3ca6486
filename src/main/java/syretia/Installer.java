/*
 * Callback that installs from bytes at an offset with a length.
 */
package syretia;

public interface Installer {
    void install(byte[] buffer, Short offset, Byte length);
}
