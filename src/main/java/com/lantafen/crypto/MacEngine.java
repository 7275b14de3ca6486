/*
 * Computes and checks CBC block-cipher MACs over a SymmetricKey's cipher. The algorithm code given
 * to the constructor fixes the tag length and padding. initMac then builds and keys a
 * CBCBlockCipherMac, and the other methods throw INVALID_INIT until it has run. Data goes in
 * through updateMac, and finishMac or verifyMac completes the tag and resets the MAC for the next
 * message.
 */
package com.lantafen.crypto;

import org.bouncycastle.crypto.Mac;
import org.bouncycastle.crypto.macs.CBCBlockCipherMac;
import org.bouncycastle.crypto.paddings.BlockCipherPadding;
import org.bouncycastle.crypto.paddings.ISO7816d4Padding;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.ZeroBytePadding;

import javacard.framework.Util;
import card.framework.RandomUtils;
import javacard.security.CryptoException;
import cryptoapi.KeyHolder;
import cryptoapi.Mac2;

public final class MacEngine extends Mac2{
	
	private Mac mac;
    private byte macType;
    private short macBits;
    private BlockCipherPadding padding;
    private boolean initialized;

    /**
     * Codes 1 to 8 alternate 32- and 64-bit tags, paired as no padding, zero-byte, ISO 7816-4 and
     * PKCS#7 padding; code 18 gives a 128-bit tag with no padding. For example, code 6 is a 64-bit
     * tag with ISO 7816-4 padding.
     */
    public MacEngine(byte alg) {
        macType = alg;
        switch (macType) {
            case 1:
                macBits = 32;
                padding = null;
                break;
            case 2:
                macBits = 64;
                padding = null;
                break;
            case 3:
                macBits = 32;
                padding = new ZeroBytePadding();
                break;
            case 4:
                macBits = 64;
                padding = new ZeroBytePadding();
                break;
            case 5:
                macBits = 32;
                padding = new ISO7816d4Padding();
                break;
            case 6:
                macBits = 64;
                padding = new ISO7816d4Padding();
                break;
            case 7:
                macBits = 32;
                padding = new PKCS7Padding();
                break;
            case 8:
                macBits = 64;
                padding = new PKCS7Padding();
                break;
            case 18:
                macBits = 128;
                padding = null;
                break;
            default:
                throw new CryptoException(CryptoException.NO_SUCH_ALGORITHM);
        } 
    }
    
    @Override
    public final void initMac(KeyHolder key, byte mode) {
        if (key == null)
            throw new CryptoException(CryptoException.UNINITIALIZED_KEY); 
        if (!key.isInitialized())
            throw new CryptoException(CryptoException.UNINITIALIZED_KEY);
        if (!(key instanceof SymmetricKey))
            throw new CryptoException(CryptoException.ILLEGAL_VALUE); 
        SymmetricKey sk = (SymmetricKey)key;
        // A new MAC is built on each call, so initialising again drops any data fed under the
        // previous key.
        mac = new CBCBlockCipherMac(sk.getCipher(), macBits, padding);
        mac.init(sk.getKeyParameters());
        initialized = true;
    }
    
    
    @Override
    public final boolean verifyMac(byte[] message, short messageOffset, short messageLength, byte[] tag, short tagOffset, short tagLength) {
        if (!initialized)
            throw new CryptoException(CryptoException.INVALID_INIT); 
        // The unpadded codes 1 and 2 need whole 8-byte blocks, e.g. 24 bytes pass and 20 throw
        // ILLEGAL_USE.
        if ((macType == 2 || macType == 1) && messageLength % 8 != 0)
            throw new CryptoException(CryptoException.ILLEGAL_USE); 
        mac.update(message, messageOffset, messageLength);
        // The buffer is the tag size: 4 bytes for 32-bit codes and 8 for 64-bit ones.
        byte[] calculatedMac = RandomUtils.allocate((short)(macBits / 8), (byte)1);
        mac.doFinal(calculatedMac, 0);
        mac.reset();
        // The compared length comes from the computed tag, e.g. 8 bytes of tag from tagOffset for
        // code 2.
        if (Util.arrayCompare(calculatedMac, (short)0, tag, tagOffset, (short)calculatedMac.length) != 0)
            return false; 
        return true;
    }
    
    
    @Override
    public final void updateMac(byte[] message, short messageOffset, short length) {
        if (!initialized)
            throw new CryptoException(CryptoException.INVALID_INIT); 
        mac.update(message, messageOffset, length);
    }

    
    @Override
    public final short finishMac(byte[] message, short messageOffset, byte[] result, short resultOffset) {
        if (!initialized)
            throw new CryptoException(CryptoException.INVALID_INIT); 
        byte[] lastBytes = message;
        // For every code, the final update feeds 16 bytes starting at messageOffset.
        byte lastBlockOffset = 16;
        if (macType == 2) {
            lastBytes = message;
            lastBlockOffset = 16;
        } 
        mac.update(lastBytes, messageOffset, lastBlockOffset);
        // Writes macBits / 8 bytes at resultOffset and returns that count.
        short resultLength = (short)mac.doFinal(result, resultOffset);
        mac.reset();
        return resultLength;
    }

}
