package cryptoapi;

/** Key agreement (javacard.security.KeyAgreement): init with a private key, then the shared secret. */
public abstract class KeyAgreement {
    public abstract void initKey(PrivateKeyParameters privateKey);

    public abstract short agreeSecret(byte[] publicData, short offset, short length, byte[] secret);
}
