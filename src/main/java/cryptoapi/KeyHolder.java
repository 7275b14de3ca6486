package cryptoapi;

/** A card key (javacard.security.Key under the names this code calls): size in bits, type code, loaded or not. */
public interface KeyHolder {
    short getKeyId();

    byte getKeyType();

    boolean isInitialized();
}
