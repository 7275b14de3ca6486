/*
 * Represents a DSA private key: the secret x is stored alongside the inherited domain, and both
 * must be loaded before the parameters can be read back.
 */
package com.lantafen.crypto;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.params.DSAKeyParameters;
import org.bouncycastle.crypto.params.DSAPrivateKeyParameters;
import org.bouncycastle.util.BigIntegers;

import javacard.security.CryptoException;
import cryptoapi.PrivateKeyParameters;

public final class DsaPrivateKey extends DsaKeyBase implements PrivateKeyParameters {
    private KeyComponent privateKeyData = new KeyComponent();

    public DsaPrivateKey(short size) {
        // Passes its key-type code and the size in bits to the shared DSA base.
        super((byte) 8, size);
    }

    @Override
    public final boolean isInitialized() {
        return super.isInitialized() && privateKeyData.ready;
    }

    @Override
    public final void setKeyParameters(CipherParameters param) {
        // Any parameter type other than DSAPrivateKeyParameters fails on the cast. The domain is
        // stored first, then x is left-padded to 32 bytes.
        loadDomain(((DSAPrivateKeyParameters) param).getParameters());
        KeyComponent component = privateKeyData;
        byte[] encoded = BigIntegers.asUnsignedByteArray(32, ((DSAPrivateKeyParameters) param).getX());
        component.load(encoded, (short) 0, (short) encoded.length);
    }

    @Override
    public final CipherParameters getKeyParameters() {
        if (super.isInitialized()) {
            KeyComponent component = privateKeyData;
            boolean ready = component.ready;
            if (ready) {
                if (!ready) {
                    throw new CryptoException(CryptoException.UNINITIALIZED_KEY);
                }

                // x is read back as an unsigned number, so the padding zeros do not change its
                // value. The domain comes from the base-class rebuild.
                return new DSAPrivateKeyParameters(BigIntegers.fromUnsignedByteArray(component.value),
                        ((DSAKeyParameters) super.getKeyParameters()).getParameters());
            }
        }

        throw new CryptoException(CryptoException.UNINITIALIZED_KEY);
    }
}
