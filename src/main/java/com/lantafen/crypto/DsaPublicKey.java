/*
 * Represents a DSA public key: the public value y is stored next to the inherited domain, and both
 * are combined into DSAPublicKeyParameters when read.
 */
package com.lantafen.crypto;

import java.math.BigInteger;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.params.DSAKeyParameters;
import org.bouncycastle.crypto.params.DSAParameters;
import org.bouncycastle.crypto.params.DSAPublicKeyParameters;
import org.bouncycastle.util.BigIntegers;

import javacard.security.CryptoException;
import cryptoapi.PublicKeyParameters;

public final class DsaPublicKey extends DsaKeyBase implements PublicKeyParameters {
    /**
     * Holds y as unsigned big-endian bytes; it becomes ready only after setKeyParameters.
     */
    private KeyComponent publicKeyData = new KeyComponent();

    public DsaPublicKey(short size) {
        super((byte) 7, size);
    }

    @Override
    public final boolean isInitialized() {
        return super.isInitialized() && publicKeyData.ready;
    }

    @Override
    public final void setKeyParameters(CipherParameters param) {
        // The cast requires DSAPublicKeyParameters. The domain is loaded first, then y is
        // left-padded to keyId/8 bytes, for example 96 bytes for a 768-bit key.
        loadDomain(((DSAPublicKeyParameters) param).getParameters());
        KeyComponent component = publicKeyData;
        byte[] encoded = BigIntegers.asUnsignedByteArray(keyId / 8, ((DSAPublicKeyParameters) param).getY());
        component.load(encoded, (short) 0, (short) encoded.length);
    }

    @Override
    public final CipherParameters getKeyParameters() {
        // Throws UNINITIALIZED_KEY unless both the domain buffers and y are loaded.
        if (super.isInitialized()) {
            if (publicKeyData.ready) {
                KeyComponent component = publicKeyData;
                if (!component.ready) {
                    throw new CryptoException(CryptoException.UNINITIALIZED_KEY);
                } else {
                    BigInteger y = BigIntegers.fromUnsignedByteArray(component.value);
                    // The base rebuild checks readiness again through the overridden isInitialized
                    // before it returns the domain.
                    DSAParameters parameters = ((DSAKeyParameters) super.getKeyParameters()).getParameters();
                    return new DSAPublicKeyParameters(y, parameters);
                }
            }
        }

        throw new CryptoException(CryptoException.UNINITIALIZED_KEY);
    }
}
