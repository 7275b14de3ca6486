/*
 * BytesSource that returns the array reference it was constructed with.
 */
package syretia;

public final class ByteArraySource implements BytesSource {
    private byte[] data;

    public ByteArraySource(byte[] data) {
        this.data = data;
    }

    @Override
    public final byte[] getBytes() {
        return this.data;
    }
}
