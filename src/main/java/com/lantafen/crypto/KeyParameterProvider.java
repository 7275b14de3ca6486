/*
 * Links key objects to Bouncy Castle: a key loads generated parameters, exports its current ones
 * and supplies key-generation parameters.
 */
package com.lantafen.crypto;

import java.security.SecureRandom;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.KeyGenerationParameters;

public interface KeyParameterProvider {
	
	    void setKeyParameters(CipherParameters cipherParam);
	    CipherParameters getKeyParameters();	    
	    KeyGenerationParameters createKeyGenParameters(SecureRandom secureRandom);

}
