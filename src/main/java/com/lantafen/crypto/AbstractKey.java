/*
 * Base for key objects: subclasses set keyId, a size such as 256, and keyType, which callers read
 * through final getters.
 */
package com.lantafen.crypto;

import cryptoapi.KeyHolder;

public abstract class AbstractKey implements KeyHolder, KeyParameterProvider {
    
	    protected short keyId;
		protected byte keyType;

	    @Override
	    public final short getKeyId() {
	        return keyId;
	    }
	    
	    @Override
	    public final byte getKeyType() {
	        return keyType;
	    }
}
