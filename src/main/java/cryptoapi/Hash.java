/*
 * Abstract digest: updateDigest feeds message bytes, then finishDigest hashes the rest into
 * result.
 */
package cryptoapi;

/** Message digest (javacard.security.MessageDigest). */
public abstract class Hash {
    public abstract short finishDigest(byte[] message, short offset, short length, byte[] result, short resultOffset);

    public abstract void updateDigest(byte[] message, short length);
}
