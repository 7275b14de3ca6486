/*
 * Holds an RSA key as a modulus and an exponent, in the public or private role chosen at
 * construction. setKeyParameters copies both numbers from a Bouncy Castle RSA key, and
 * getKeyParameters rebuilds one with the role flag. createKeyGenParameters supplies generation
 * settings sized by keyId.
 */
package com.lantafen.crypto;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.KeyGenerationParameters;
import org.bouncycastle.crypto.params.RSAKeyGenerationParameters;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.util.BigIntegers;

import javacard.security.CryptoException;
import cryptoapi.PrivateKeyParameters;
import cryptoapi.PublicKeyParameters;

public class RsaKey extends AbstractKey implements PrivateKeyParameters ,PublicKeyParameters{
	
	/**
	 * Sets keyType to 5 when private and 4 when public, and is the private flag passed to
	 * RSAKeyParameters.
	 */
	private boolean isPrivate;
	
	private KeyComponent publicExponent = new KeyComponent();
	private KeyComponent modulus = new KeyComponent();

	@Override
	public void setKeyParameters(CipherParameters cpr) {
		// Stored as minimal unsigned bytes with no fixed length; for a private key, the slot named
		// publicExponent receives the private exponent.
		byte[] rsaM = BigIntegers.asUnsignedByteArray(((RSAKeyParameters) cpr).getModulus());
	    modulus.load(rsaM, (short)0, (short)rsaM.length);
	    byte[] rsaE = BigIntegers.asUnsignedByteArray(((RSAKeyParameters) cpr).getExponent());
	    publicExponent.load(rsaE, (short)0, (short)rsaE.length);
	}
	
	@Override
	public boolean isInitialized() {
		return (publicExponent.ready && modulus.ready);	
	}
	
	public RsaKey(boolean key, short keysize){
		isPrivate = key;
		keyId = keysize;
		keyType = isPrivate ? (byte) 5 : (byte) 4;
	}

	@Override
	public CipherParameters getKeyParameters() {
		if (!isInitialized())
	        throw new CryptoException(CryptoException.UNINITIALIZED_KEY); 
		if (!modulus.ready)
			throw new CryptoException(CryptoException.UNINITIALIZED_KEY);
		BigInteger mod = BigIntegers.fromUnsignedByteArray(modulus.value);
		if (!publicExponent.ready)
			throw new CryptoException(CryptoException.UNINITIALIZED_KEY);
		BigInteger exp = BigIntegers.fromUnsignedByteArray(publicExponent.value);
	    return new RSAKeyParameters(isPrivate, mod, exp);
	}
	
	@Override
	public final KeyGenerationParameters createKeyGenParameters(SecureRandom secureRandom) {
	    // Private keys, and public keys without a loaded exponent, use 65537; otherwise the loaded
	    // exponent is reused, in both cases with keyId bits and certainty 80.
	    if (isPrivate || !publicExponent.ready) {
	    	BigInteger exponent = new BigInteger("10001", 16);
	        return new RSAKeyGenerationParameters(exponent, secureRandom, keyId, 80);
	    } 
	    return new RSAKeyGenerationParameters(BigIntegers.fromUnsignedByteArray(publicExponent.value), secureRandom, keyId, 80);
	}

}
