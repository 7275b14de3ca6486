/*
 * Abstract asymmetric signer and verifier: a subclass is initialised with a key and a mode, takes
 * message parts through update, then ends with sign or verify.
 */
package cryptoapi;

/** Asymmetric signature (javacard.security.Signature with a key pair). */
public abstract class AbstractSignature {
    public abstract void init(KeyHolder key, byte mode);

    public abstract void update(byte[] message, short offset, short length);

    public abstract short sign(byte[] message, short offset, byte[] signature, short signatureOffset);

    public abstract boolean verify(byte[] message, short offset, short length, byte[] signature, short signatureOffset, short signatureLength);
}
