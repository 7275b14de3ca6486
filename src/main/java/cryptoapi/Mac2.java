package cryptoapi;

/** Symmetric signature, i.e. a MAC (javacard.security.Signature with a secret key). */
public abstract class Mac2 {
    public abstract void initMac(KeyHolder key, byte mode);

    public abstract void updateMac(byte[] message, short offset, short length);

    public abstract short finishMac(byte[] message, short offset, byte[] result, short resultOffset);

    public abstract boolean verifyMac(byte[] message, short offset, short length, byte[] tag, short tagOffset, short tagLength);
}
