/*
 * Generates an asymmetric key pair into a public and a private key object, either of which may be
 * supplied. The constructor takes keySize from the public key if present, otherwise from the
 * private key. It maps each key's type to an algorithm family, with the private key mapped last.
 * generateKeyPair takes generation parameters from the public key or from family defaults, runs
 * the matching Bouncy Castle generator, creates missing keys through CryptoFactory, and loads both
 * halves through KeyParameterProvider.
 */
package com.lantafen.crypto;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.AsymmetricCipherKeyPairGenerator;
import org.bouncycastle.crypto.KeyGenerationParameters;
import org.bouncycastle.crypto.generators.DSAKeyPairGenerator;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.generators.RSAKeyPairGenerator;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.RSAKeyGenerationParameters;

import javacard.security.CryptoException;
import cryptoapi.CryptoFactory;
import cryptoapi.PrivateKeyParameters;
import cryptoapi.PublicKeyParameters;

public final class KeyPairBuilder {
	
	private SecureRandom random;
    private byte algorithmType;
    private PublicKeyParameters publicKey;
    private short keySize;
    private PrivateKeyParameters privateKey;
    private AsymmetricCipherKeyPairGenerator generator;
    private KeyGenerationParameters genParams;
    
    public KeyPairBuilder(PublicKeyParameters pubKey, PrivateKeyParameters privKey) {
        random = new SecureRandom();
        if (pubKey == null && privKey == null)
            throw new CryptoException(CryptoException.ILLEGAL_VALUE); 
        keySize = (pubKey != null) ? pubKey.getKeyId() : privKey.getKeyId();
        if (pubKey != null) {
            if (!(pubKey instanceof KeyParameterProvider))
                throw new CryptoException(CryptoException.ILLEGAL_VALUE); 
        }
        publicKey = pubKey;
        if (pubKey != null)
            mapAlgorithm(pubKey.getKeyType());
        if (privKey != null) {
            if (!(privKey instanceof KeyParameterProvider))
                throw new CryptoException(CryptoException.ILLEGAL_VALUE); 
        }
        privateKey = privKey;
        if (privKey != null)
            mapAlgorithm(privKey.getKeyType());
    }

    /**
     * Types 4 and 5 map to family 1, 6 to 2, 7 and 8 to 3, 9 and 10 to 4, and 11 and 12 to 5; an
     * unlisted type leaves algorithmType unchanged, and if it stays 0, generateKeyPair throws
     * NO_SUCH_ALGORITHM.
     */
    private void mapAlgorithm(byte keyType) {
        switch (keyType) {
            case 4:
            case 5:
                algorithmType = 1;
                return;
            case 6:
                algorithmType = 2;
                return;
            case 7:
            case 8:
                algorithmType = 3;
                return;
            case 9:
            case 10:
                algorithmType = 4;
                return;
            case 11:
            case 12:
                algorithmType = 5;
                return;
        }
    }

	public final void generateKeyPair() {
		if (publicKey != null) {
			// A supplied public key decides the parameters itself, e.g. an EC key with a loaded
			// domain; the private key is never asked.
			genParams = ((AbstractKey) publicKey)
					.createKeyGenParameters(random);
		}
		switch (algorithmType) {
		case 1:
		case 2:
			if (genParams == null) {
				// The default RSA public exponent is 0x10001 (65537), with keySize bits and
				// certainty 80.
				BigInteger ebig = new BigInteger("10001", 16);
				genParams = new RSAKeyGenerationParameters(ebig, random,
						keySize, 80);
			}
			generator = new RSAKeyPairGenerator();
			break;
		case 3:
			// DSA sizes must be multiples of 64 from 512 to 1024, e.g. 768 passes and 800 throws;
			// this holds even when the public key supplied the parameters.
			if (keySize < 512 || keySize > 1024 || keySize % 64 != 0)
				throw new CryptoException(CryptoException.ILLEGAL_VALUE);
			if (genParams == null)
				genParams = DsaKeyBase.keyGenParamsForSize(keySize, random);
			generator = new DSAKeyPairGenerator();
			break;
		case 4:
		case 5:
			if (genParams == null) {
				// Family 5 uses prime curves (type 11) and family 4 binary curves (type 9),
				// matching the type checks in getNamedDomainParameters.
				byte ecKeyType = (algorithmType == 5) ? (byte) 11
						: (byte) 9;
				genParams = new ECKeyGenerationParameters(
						AbstractEcKey.getNamedDomainParameters(ecKeyType, keySize), random);
			}
			generator = new ECKeyPairGenerator();
			break;
		default:
			throw new CryptoException(CryptoException.NO_SUCH_ALGORITHM);
		}
		generator.init(genParams);
		byte pubType, priType;
		// Turns the family back into the type codes used to create missing keys, e.g. family 5
		// gives 11 and 12.
		switch (algorithmType) {
		case 1:
			pubType = 4;
			priType = 5;
			break;
		case 2:
			pubType = 4;
			priType = 6;
			break;
		case 3:
			pubType = 7;
			priType = 8;
			break;
		case 4:
			pubType = 9;
			priType = 10;
			break;
		case 5:
			pubType = 11;
			priType = 12;
			break;
		default:
			throw new CryptoException(CryptoException.NO_SUCH_ALGORITHM);
		}
		if (publicKey != null && keySize == 0)
			keySize = publicKey.getKeyId();
		if (publicKey == null)
			publicKey = (PublicKeyParameters) CryptoFactory.create(pubType, keySize);
		if (privateKey == null)
			privateKey = (PrivateKeyParameters) CryptoFactory.create(priType,
					keySize);
		// The public half goes to publicKey and the private half to privateKey, each of which must
		// accept the matching Bouncy Castle parameter class.
		AsymmetricCipherKeyPair cipherKeyPair = generator.generateKeyPair();
		((KeyParameterProvider) publicKey).setKeyParameters(cipherKeyPair
				.getPublic());
		((KeyParameterProvider) privateKey)
				.setKeyParameters(cipherKeyPair.getPrivate());
	}

}
