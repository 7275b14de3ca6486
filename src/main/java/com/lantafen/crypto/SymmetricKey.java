/*
 * Wraps a DES, triple-DES or AES key so that a MAC routine can get a BouncyCastle block cipher and
 * key parameters from it. Construct it with the type and bit size, load the bytes with setKey,
 * then ask for the parameters; getCipher needs no key bytes.
 */
package com.lantafen.crypto;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.engines.DESEngine;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.params.KeyParameter;

import cryptoapi.KeyHolder;
import javacard.security.CryptoException;

/**
 * Secret key for MacEngine: type 3 is DES (64 bits) or triple DES (128/192 bits), type 15 is AES.
 * The size is in bits; setKey reads size/8 bytes.
 */
public final class SymmetricKey implements KeyHolder {
    private final byte keyType;
    private final short keySize;
    private final KeyComponent key = new KeyComponent();

    public SymmetricKey(byte keyType, short keySize) {
        // Only the type is checked here; the size is kept as given.
        if (keyType != 3 && keyType != 15) {
            throw new CryptoException(CryptoException.NO_SUCH_ALGORITHM);
        }
        this.keyType = keyType;
        this.keySize = keySize;
    }

    public void setKey(byte[] keyData, short offset) {
        // A 128-bit key reads 16 bytes, starting at offset.
        key.load(keyData, offset, (short) (keySize / 8));
    }

    @Override
    public short getKeyId() {
        return keySize;
    }

    @Override
    public byte getKeyType() {
        return keyType;
    }

    @Override
    public boolean isInitialized() {
        return key.ready;
    }

    public BlockCipher getCipher() {
        if (keyType == 15) {
            return new AESEngine();
        }
        // Type 15 gets AES whatever its size. For type 3, 64 bits selects single DES and any other
        // size selects triple DES, whose engine takes 16- or 24-byte keys.
        return keySize == 64 ? new DESEngine() : new DESedeEngine();
    }

    public CipherParameters getKeyParameters() {
        // This is the same ready flag that isInitialized reports.
        if (!key.ready) {
            throw new CryptoException(CryptoException.UNINITIALIZED_KEY);
        }
        return new KeyParameter(key.value);
    }
}
