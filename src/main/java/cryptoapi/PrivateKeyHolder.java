package cryptoapi;

/** A private EC key (javacard.security.ECPrivateKey): the scalar S. */
public interface PrivateKeyHolder extends PrivateKeyParameters {
    void setPrivateBytes(byte[] buffer, short length);
}
