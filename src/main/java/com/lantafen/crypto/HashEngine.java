/*
 * Wraps one Bouncy Castle digest chosen at construction: 1 is SHA-1, 2 MD5, 3 RIPEMD-160 and 4
 * SHA-256, and any other code throws NO_SUCH_ALGORITHM. updateDigest feeds data, and finishDigest
 * adds the last part and writes the hash, with doFinal leaving the digest reset for the next
 * message.
 */
package com.lantafen.crypto;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.crypto.digests.RIPEMD160Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;

import javacard.security.CryptoException;
import cryptoapi.Hash;

public final class HashEngine extends Hash{
	
	private byte algorithmId;
    private Digest digest;
    
    
    public HashEngine(byte type) {
        algorithmId = type;
        switch (algorithmId) {
            case 1:
                digest = new SHA1Digest();
                break;
            case 2:
                digest = new MD5Digest();
                break;
            case 3:
                digest = new RIPEMD160Digest();
                break;
            case 4:
                digest = new SHA256Digest();
                break;
            default:
                throw new CryptoException(CryptoException.NO_SUCH_ALGORITHM);
        } 
    }

    @Override
    public final short finishDigest(byte[] message, short messageOffset, short length, byte[] result, short destOffset) {
    	digest.update(message, messageOffset, length);
        // Returns the digest length written, e.g. 20 for SHA-1 or 32 for SHA-256.
        return (short)digest.doFinal(result, destOffset);
    }
    
    
    @Override
    public final void updateDigest(byte[] message, short length) {
    	// Always reads from index 0 of message.
    	digest.update(message, 0, length);
    }

}
