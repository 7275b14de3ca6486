/*
 * Holds a DSA domain (prime p, subgroup order q, generator g) as three byte buffers and converts
 * between them and Bouncy Castle DSA parameter objects. Subclasses add the private or public
 * value. loadDomain fills the buffers from incoming parameters, and getKeyParameters rebuilds
 * DSAParameters from them. Subclasses override isInitialized, so every check here that calls it
 * also requires the subclass component. When no domain is usable, key generation falls back to a
 * fixed domain chosen by the key size.
 */
package com.lantafen.crypto;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.KeyGenerationParameters;
import org.bouncycastle.crypto.params.DSAKeyGenerationParameters;
import org.bouncycastle.crypto.params.DSAKeyParameters;
import org.bouncycastle.crypto.params.DSAParameters;
import org.bouncycastle.crypto.params.DSAValidationParameters;
import org.bouncycastle.util.BigIntegers;

import javacard.security.CryptoException;

public abstract class DsaKeyBase extends AbstractKey {
    /**
     * Passed as the private-key marker of DSAKeyParameters; nothing in this class assigns it, so
     * it stays false.
     */
    private boolean flag;
    private KeyComponent generatorBuf;
    private KeyComponent orderBuf;
    private KeyComponent primeBuf;

    public DsaKeyBase(byte keyType, short size) {
        primeBuf = new KeyComponent();
        orderBuf = new KeyComponent();
        generatorBuf = new KeyComponent();
        // The size in bits is kept in keyId; loadDomain and the subclasses divide it by 8 to get
        // fixed byte lengths for p, g and y.
        keyId = size;
        this.keyType = keyType;
    }

    /**
     * Returns key-generation parameters over a built-in domain for 512, 768 or 1024 bits, each
     * with its own validation seed and counter. Any other size throws ILLEGAL_VALUE, so a key of
     * another size can only generate once a domain has been loaded.
     */
    static KeyGenerationParameters keyGenParamsForSize(short size, SecureRandom random) {
        BigInteger p;
        BigInteger q;
        BigInteger g;
        byte[] seed;
        int counter;

        if (size == 512) {
            p = new BigInteger("fca682ce8e12caba26efccf7110e526db078b05edecbcd1eb4a208f3ae1617ae01f35b91a47e6df63413c5e12ed0899bcd132acd50d99151bdc43ee737592e17", 16);
            q = new BigInteger("962eddcc369cba8ebb260ee6b6a126d9346e38c5", 16);
            g = new BigInteger("678471b27a9cf44ee91a49c5147db1a9aaf244f05a434d6486931d2d14271b9e35030b71fd73da179069b32e2935630e1c2062354d0da20a6c416e50be794ca4", 16);
            seed = new BigInteger("b869c82b35d70e1b1ff91b28e37a62ecdc34409b", 16).toByteArray();
            counter = 123;
        } else if (size == 768) {
            p = new BigInteger("e9e642599d355f37c97ffd3567120b8e25c9cd43e927b3a9670fbec5d890141922d2c3b3ad2480093799869d1e846aab49fab0ad26d2ce6a22219d470bce7d777d4a21fbe9c270b57f607002f3cef8393694cf45ee3688c11a8c56ab127a3daf", 16);
            q = new BigInteger("9cdbd84c9f1ac2f38d0f80f42ab952e7338bf511", 16);
            g = new BigInteger("30470ad5a005fb14ce2d9dcd87e38bc7d1b1c5facbaecbe95f190aa7a31d23c4dbbcbe06174544401a5b2c020965d8c2bd2171d3668445771f74ba084d2029d83c1c158547f3a9f1a2715be23d51ae4d3e5a1f6a7064f316933a346d3f529252", 16);
            seed = new BigInteger("77d0f8c4dad15eb8c4f2f8d6726cefd96d5bb399", 16).toByteArray();
            counter = 263;
        } else if (size == 1024) {
            p = new BigInteger("fd7f53811d75122952df4a9c2eece4e7f611b7523cef4400c31e3f80b6512669455d402251fb593d8d58fabfc5f5ba30f6cb9b556cd7813b801d346ff26660b76b9950a5a49f9fe8047b1022c24fbba9d7feb7c61bf83b57e7c6a8a6150f04fb83f6d3c51ec3023554135a169132f675f3ae2b61d72aeff22203199dd14801c7", 16);
            q = new BigInteger("9760508f15230bccb292b982a2eb840bf0581cf5", 16);
            g = new BigInteger("f7e1a085d69b3ddecbbcab5c36b857b97994afbbfa3aea82f9574c0b3d0782675159578ebad4594fe67107108180b449167123e84c281613b7cf09328cc8a6e13c167a8b547c8d28e0a3ae1e2bb3a675916ea37f0bfa213562f1fb627a01243bcca4f1bea8519089a883dfe15ae59f06928b665e807b552564014c3bfecf492a", 16);
            seed = new BigInteger("8d5155894229d5e689ee01e6018a237e2cae64cd", 16).toByteArray();
            counter = 92;
        } else {
            throw new CryptoException(CryptoException.ILLEGAL_VALUE);
        }

        return new DSAKeyGenerationParameters(random, new DSAParameters(p, q, g, new DSAValidationParameters(seed, counter)));
    }

    /**
     * Stores p and g left-padded to exactly keyId/8 bytes and q padded to 20 bytes, so each buffer
     * has a fixed length for a given size. For a 1024-bit key, p and g take 128 bytes each.
     */
    final void loadDomain(DSAParameters domain) {
        byte[] p = BigIntegers.asUnsignedByteArray(keyId / 8, domain.getP());
        primeBuf.load(p, (short) 0, (short) p.length);
        byte[] q = BigIntegers.asUnsignedByteArray(20, domain.getQ());
        orderBuf.load(q, (short) 0, (short) q.length);
        byte[] g = BigIntegers.asUnsignedByteArray(keyId / 8, domain.getG());
        generatorBuf.load(g, (short) 0, (short) g.length);
    }

    @Override
    public CipherParameters getKeyParameters() {
        // This check dispatches to the subclass override, so it also covers the subclass value; a
        // subclass calling super.getKeyParameters therefore passes this check a second time.
        if (!isInitialized()) {
            throw new CryptoException(CryptoException.UNINITIALIZED_KEY);
        }
        if (!primeBuf.ready) {
            throw new CryptoException(CryptoException.UNINITIALIZED_KEY);
        }
        BigInteger p = BigIntegers.fromUnsignedByteArray(primeBuf.value);
        if (!orderBuf.ready) {
            throw new CryptoException(CryptoException.UNINITIALIZED_KEY);
        }
        BigInteger q = BigIntegers.fromUnsignedByteArray(orderBuf.value);
        if (!generatorBuf.ready) {
            throw new CryptoException(CryptoException.UNINITIALIZED_KEY);
        }
        BigInteger g = BigIntegers.fromUnsignedByteArray(generatorBuf.value);
        // The domain is rebuilt without the validation seed and counter, because those are not
        // stored.
        return new DSAKeyParameters(flag, new DSAParameters(p, q, g));
    }

    @Override
    public boolean isInitialized() {
        return primeBuf.ready && orderBuf.ready && generatorBuf.ready;
    }

    @Override
    public final KeyGenerationParameters createKeyGenParameters(SecureRandom random) {
        // A loaded domain takes priority over the built-in one. Because this check dispatches to
        // the subclass, a key whose own value is missing uses the built-in domain for its size
        // even if p, q and g are set.
        if (isInitialized()) {
            if (!primeBuf.ready) {
                throw new CryptoException(CryptoException.UNINITIALIZED_KEY);
            }
            BigInteger p = BigIntegers.fromUnsignedByteArray(primeBuf.value);
            if (!orderBuf.ready) {
                throw new CryptoException(CryptoException.UNINITIALIZED_KEY);
            }
            BigInteger q = BigIntegers.fromUnsignedByteArray(orderBuf.value);
            if (!generatorBuf.ready) {
                throw new CryptoException(CryptoException.UNINITIALIZED_KEY);
            }
            BigInteger g = BigIntegers.fromUnsignedByteArray(generatorBuf.value);
            return new DSAKeyGenerationParameters(random, new DSAParameters(p, q, g));
        }
        return keyGenParamsForSize(keyId, random);
    }
}
