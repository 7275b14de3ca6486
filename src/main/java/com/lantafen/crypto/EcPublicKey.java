/*
 * Represents an elliptic-curve public key that keeps the public point as encoded bytes. The curve
 * domain comes from the inherited base, and the bytes are decoded against that curve only when
 * parameters are requested.
 */
package com.lantafen.crypto;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;

import javacard.security.CryptoException;
import cryptoapi.EcKeyParameters;

public final class EcPublicKey extends AbstractEcKey implements EcKeyParameters {
    private KeyComponent publicPoint = new KeyComponent();

    public EcPublicKey(byte keyType, short size) {
        super(keyType, size);
    }

    @Override
    public final void setPoint(byte[] buff, short length) {
        // Copies length bytes from the start of buff; a length different from the stored one makes
        // the component allocate new storage.
        publicPoint.load(buff, (short) 0, length);
    }

    @Override
    public final short getPoint(byte[] buff, short offset) {
        return publicPoint.copyTo(buff, offset);
    }

    @Override
    public final boolean isInitialized() {
        return isReady() && publicPoint.ready;
    }

    @Override
    public final void setKeyParameters(CipherParameters param) {
        KeyComponent component = publicPoint;
        // The point is stored in uncompressed form, however the incoming point was encoded.
        byte[] encoded = ((ECPublicKeyParameters) param).getQ().getEncoded(false);
        component.load(encoded, (short) 0, (short) encoded.length);
    }

    @Override
    public final CipherParameters getKeyParameters() {
        if (!isReady() || !publicPoint.ready) {
            throw new CryptoException(CryptoException.UNINITIALIZED_KEY);
        }
        ECDomainParameters domain = buildDomainParameters();
        // exportBytes hands decodePoint a fresh copy, so the stored bytes are not shared with the
        // returned point.
        return new ECPublicKeyParameters(domain.getCurve().decodePoint(publicPoint.exportBytes()), domain);
    }
}
