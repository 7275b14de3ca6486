/*
 * Performs elliptic-curve Diffie–Hellman with an EcPrivateKey. initKey checks the key and feeds
 * its parameters to a Bouncy Castle ECDH agreement. agreeSecret must follow it: it decodes the
 * peer's point on the private key's curve and computes the shared x-coordinate. The result is
 * written as 32 raw bytes, or as their 20-byte SHA-1 hash, depending on rawOutput.
 */
package com.lantafen.crypto;

import java.math.BigInteger;

import org.bouncycastle.crypto.BasicAgreement;
import org.bouncycastle.crypto.agreement.ECDHBasicAgreement;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.BigIntegers;

import javacard.framework.Util;
import javacard.security.CryptoException;
import cryptoapi.KeyAgreement;
import cryptoapi.PrivateKeyParameters;

public final class EcdhKeyAgreement extends KeyAgreement{
	
	private EcPrivateKey privateKey;
    private byte agreementType = 3;
    private boolean rawOutput = true;
	private BasicAgreement agreement;
	private SHA1Digest sha1;

    public EcdhKeyAgreement() {
        agreement = new ECDHBasicAgreement();
        sha1 = new SHA1Digest();
    }

	@Override
	public final void initKey(PrivateKeyParameters privKey) {
		// Null gives UNINITIALIZED_KEY and any other key class gives ILLEGAL_VALUE;
		// getKeyParameters also throws if the key is not fully loaded.
		if(privKey == null)
			throw new CryptoException(CryptoException.UNINITIALIZED_KEY);
		else if(!(privKey instanceof EcPrivateKey))
			throw new CryptoException(CryptoException.ILLEGAL_VALUE);
		else {
			agreement.init(((EcPrivateKey)privKey).getKeyParameters());
			// Stored only after init succeeds, so a failed init keeps the previous key.
			privateKey = (EcPrivateKey)privKey;
		}
	}
    
    @Override
    public final short agreeSecret(byte[] otherPublic, short offset, short length, byte[] secret) {
        // The peer point is copied out so decodePoint receives exactly length bytes.
        byte[] pointData = new byte[length];
        Util.arrayCopy(otherPublic, offset, pointData, (short)0, length);
        ECPoint publicPoint = ((ECPrivateKeyParameters)privateKey.getKeyParameters()).getParameters().getCurve().decodePoint(pointData);
        ECPublicKeyParameters publicKey = new ECPublicKeyParameters(publicPoint, ((ECPrivateKeyParameters)privateKey.getKeyParameters()).getParameters());
        BigInteger sharedSecret = agreement.calculateAgreement(publicKey);
        // Left-padded to 32 bytes, so an x-coordinate with a leading zero byte still yields 32
        // bytes.
        byte[] sharedBytes = BigIntegers.asUnsignedByteArray(32, sharedSecret);
        // When rawOutput is false, the 32 bytes are replaced by their 20-byte SHA-1 digest.
        if (!rawOutput) {
            byte[] tmpOutput = new byte[20];
            sha1.update(sharedBytes, 0, sharedBytes.length);
            sha1.doFinal(tmpOutput, 0);
            sharedBytes = tmpOutput;
        } 
        Util.arrayCopy(sharedBytes, (short)0, secret, (short)0, (short)sharedBytes.length);
        // Returns the count written from index 0 of secret, 32 or 20, so secret must hold at least
        // that many bytes.
        return (short)sharedBytes.length;
    }
}
