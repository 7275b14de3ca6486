/*
 * Supplier of a byte array, used for install and select data.
 */
package syretia;

public interface BytesSource {
    byte[] getBytes();
}
