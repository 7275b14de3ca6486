package cryptoapi;

/**
 * EC key domain setters (javacard.security.ECKey) with the public point W (ECPublicKey).
 * Keys without a public point (EC private keys) keep the two point defaults, which refuse the call.
 */
public interface EcKeyParameters extends PublicKeyParameters {
    void setCurveA(byte[] buffer, short offset, short length);

    void setCurveB(byte[] buffer, short offset, short length);

    void setPoint(byte[] buffer, short offset, short length);

    void setOrder(byte[] buffer, short offset, short length);

    void setModulus(byte[] buffer, short length);

    void reset();

    default void setPoint(byte[] buffer, short length) {
        throw new javacard.security.CryptoException(javacard.security.CryptoException.ILLEGAL_USE);
    }

    default short getPoint(byte[] buffer, short offset) {
        throw new javacard.security.CryptoException(javacard.security.CryptoException.ILLEGAL_USE);
    }
}
