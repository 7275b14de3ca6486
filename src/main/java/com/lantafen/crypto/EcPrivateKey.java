/*
 * Adds a private scalar to the elliptic-curve domain kept by AbstractEcKey. The scalar arrives as
 * raw bytes or from a generated Bouncy Castle private key. getKeyParameters pairs it with the
 * rebuilt domain, so both must be loaded first.
 */
package com.lantafen.crypto;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.util.BigIntegers;

import javacard.security.CryptoException;
import cryptoapi.PrivateKeyHolder;

public final class EcPrivateKey extends AbstractEcKey implements PrivateKeyHolder{
	
    private KeyComponent privateScalar = new KeyComponent();

    @Override
    public final void setPrivateBytes(byte[] key, short length) {
        // Reads from index 0 of key.
        privateScalar.load(key, (short)0, length);
    }

    @Override
    public final void setKeyParameters(CipherParameters cpr) {
        // The scalar is left-padded to 32 bytes, enough for every supported curve.
        byte[] privD = BigIntegers.asUnsignedByteArray(32, ((ECPrivateKeyParameters)cpr)
            .getD());
        privateScalar.load(privD, (short)0, (short)privD.length);
    }

    @Override
    public final CipherParameters getKeyParameters() {
        if (!isReady() || !privateScalar.ready)
            throw new CryptoException(CryptoException.UNINITIALIZED_KEY); 
        return new ECPrivateKeyParameters(BigIntegers.fromUnsignedByteArray(privateScalar.value), buildDomainParameters());
    }

    @Override
    public final boolean isInitialized() {
        return (isReady() && privateScalar.ready);
    }

    public EcPrivateKey(byte typeCode, short keySize) {
        super(typeCode, keySize);
    }

}
