package cryptoapi;

/** A public card key (javacard.security.PublicKey). */
public interface PublicKeyParameters extends KeyHolder {
}
