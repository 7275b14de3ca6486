/*
 * Turns a one-byte key type code and a size in bits into a new, unloaded key object, returned as
 * Object, and refuses any code it does not know.
 */
package cryptoapi;

import com.lantafen.crypto.DsaPrivateKey;
import com.lantafen.crypto.DsaPublicKey;
import com.lantafen.crypto.EcPrivateKey;
import com.lantafen.crypto.EcPublicKey;
import com.lantafen.crypto.RsaKey;
import javacard.security.CryptoException;

/** Key builder (javacard.security.KeyBuilder.buildKey): a key object of the type code and size in bits. */
public final class CryptoFactory {
    private CryptoFactory() {
    }

    public static Object create(byte type, short size) {
        // Codes 4 and 5 both build RsaKey and differ only in its flag; each EC case hands its own
        // code to the key, so 9 and 11 give differently typed EcPublicKey objects.
        switch (type) {
            case 4:
                return new RsaKey(false, size);
            case 5:
                return new RsaKey(true, size);
            case 7:
                return new DsaPublicKey(size);
            case 8:
                return new DsaPrivateKey(size);
            case 9:
            case 11:
                return new EcPublicKey(type, size);
            case 10:
            case 12:
                return new EcPrivateKey(type, size);
            // Any other code, including 6, throws CryptoException with reason NO_SUCH_ALGORITHM;
            // size goes to the key unchanged.
            default:
                throw new CryptoException(CryptoException.NO_SUCH_ALGORITHM);
        }
    }
}
