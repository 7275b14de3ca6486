package cryptoapi;

/** A private card key (javacard.security.PrivateKey). */
public interface PrivateKeyParameters extends KeyHolder {
}
