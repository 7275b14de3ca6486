/*
 * Wraps a Bouncy Castle Signer behind a card-style signature API. The constructor fixes the signer
 * for an algorithm code, init binds it to a key for signing or verifying, update feeds message
 * bytes, and sign or verify finishes the message and resets the signer. init must come before
 * update, sign and verify; without it they throw INVALID_INIT. A separate static helper looks up a
 * char-returning method by reflection and caches it in a shared map.
 */
package com.lantafen.crypto;

import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Map;

import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.Signer;
import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.crypto.digests.RIPEMD160Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.signers.DSADigestSigner;
import org.bouncycastle.crypto.signers.ECDSASigner;
import org.bouncycastle.crypto.signers.ISO9796d2Signer;
import org.bouncycastle.crypto.signers.RSADigestSigner;

import javacard.framework.Util;
import com.runtime.reflect.cache.ReflectionCache;
import cryptoapi.AbstractSignature;
import cryptoapi.KeyHolder;

public final class SignatureEngine extends AbstractSignature {
    private static final int decodeKey;
    private static final byte[] encodedBytes = {29, 110, -79, 125};
    private boolean initialized;
    private KeyHolder keyParams;
    private byte algorithm;
    private Signer signer;
    /**
     * True only for code -47, whose engine signs nothing but can still verify.
     */
    private boolean verifyOnly;

    static {
        decodeKey = 121;
    }

    // Picks the Bouncy Castle signer for the given algorithm code.
    public SignatureEngine(byte algorithm) {
        this.algorithm = algorithm;
        verifyOnly = false;
        switch (algorithm) {
            // Uses the same ISO 9796-2 RSA/SHA-1 signer as code 9, but marks the engine
            // verify-only.
            case -47:
                signer = new ISO9796d2Signer(new RSAEngine(), new SHA1Digest());
                verifyOnly = true;
                break;
            case 17:
                // The ECDSA codes wrap the signer in DSADigestSigner, so the message is hashed
                // here with SHA-1, or with SHA-256 for code 24, before signing.
                signer = new DSADigestSigner(new ECDSASigner(), new SHA1Digest());
                break;
            case 24:
                signer = new DSADigestSigner(new ECDSASigner(), new SHA256Digest());
                break;
            case 9:
                signer = new ISO9796d2Signer(new RSAEngine(), new SHA1Digest());
                break;
            case 10:
                // Codes 10, 11 and 13 use the PKCS#1-style RSADigestSigner with SHA-1, MD5 or
                // RIPEMD-160; codes 9 and 12 use ISO 9796-2 with SHA-1 or RIPEMD-160.
                signer = new RSADigestSigner(new SHA1Digest());
                break;
            case 11:
                signer = new RSADigestSigner(new MD5Digest());
                break;
            case 12:
                signer = new ISO9796d2Signer(new RSAEngine(), new RIPEMD160Digest());
                break;
            case 13:
                signer = new RSADigestSigner(new RIPEMD160Digest());
                break;
            default:
                throw new javacard.security.CryptoException(javacard.security.CryptoException.NO_SUCH_ALGORITHM);
        }
    }

    /**
     * Throws any Throwable, checked or not, through an unchecked generic cast, so callers need no
     * throws clause. The declared return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Builds a string from the static byte table and the three arguments and returns it through
     * out[0], because this method is void and has no other way to give back a result.
     */
    private static void decodeString(short s, byte step, int seed, Object[] out) {
        int value = seed * 3 + 66;
        int scaled = s * 4;
        int index = 3 - step * 2;
        byte[] data = encodedBytes;
        byte[] bytes = new byte[1 - scaled];
        int last = 0 - scaled;
        int position = -1;
        if (data == null) {
            value += -last;
        }

        while (true) {
            position++;
            bytes[position] = (byte) value;
            if (position == last) {
                out[0] = new String(bytes, 0);
                return;
            }
            index++;
            value += -data[index];
        }
    }

    // Resolves the target method reflectively once, caches it and invokes it.
    public static char invokeCharMethod(int value) {
        try {
            try {
                Object[] args = {value};
                Map cache = ReflectionCache.methodCache;
                // The resolved Method is cached in the shared map under a fixed integer key, so
                // resolution runs only while no entry exists for that key.
                Object method = cache.get(1399314904);
                if (method == null) {
                    long nanos = SystemClock.elapsedRealtimeNanos();
                    Class target = (Class) ReflectionCache.resolveClass(20
                            - (nanos < 0L ? -1 : nanos == 0L ? 0 : 1),
                            714 - Drawable.resolveOpacity(0, 0), (char) TextUtils.getTrimmedLength(""));
                    byte first = (byte) 0;
                    byte second = (byte) first;
                    Object[] name = new Object[1];
                    decodeString(first, second, (byte) second, name);
                    method = target.getMethod((String) name[0], int.class);
                    cache.put(1399314904, method);
                }
                return (Character) ((Method) method).invoke(null, args);
            } catch (Throwable e) {
                // Any throwable with a cause is replaced by that cause. This unwraps an
                // InvocationTargetException, so callers see the invoked method's own exception.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public final void init(KeyHolder keyParam, byte op) {
        // A null or unready key throws UNINITIALIZED_KEY; a ready key that cannot supply Bouncy
        // Castle parameters throws ILLEGAL_VALUE.
        if (keyParam != null && keyParam.isInitialized()) {
            if (!(keyParam instanceof KeyParameterProvider)) {
                throw new javacard.security.CryptoException(javacard.security.CryptoException.ILLEGAL_VALUE);
            } else {
                // Only op 1 selects signing; any other value initializes the signer for
                // verification.
                boolean forSigning = op == 1;
                signer.init(forSigning, ((KeyParameterProvider) keyParam).getKeyParameters());
                keyParams = keyParam;
                initialized = true;
            }
        } else {
            throw new javacard.security.CryptoException(javacard.security.CryptoException.UNINITIALIZED_KEY);
        }
    }

    @Override
    public final short sign(byte[] inBuff, short inOffset, byte[] outBuff, short outOffset) {
        byte[] signature;
        if (verifyOnly) {
            throw new javacard.security.CryptoException(javacard.security.CryptoException.ILLEGAL_USE);
        } else if (!initialized) {
            throw new javacard.security.CryptoException(javacard.security.CryptoException.INVALID_INIT);
        } else {
            signer.update(inBuff, inOffset, 16);

            short length;
            try {
                signature = signer.generateSignature();
                Util.arrayCopy(signature, (short) 0, outBuff, outOffset, (short) signature.length);
                length = (short) signature.length;
            } catch (CryptoException e) {
                // A Bouncy Castle signing failure maps to ILLEGAL_USE, and an input-length failure
                // maps to ILLEGAL_VALUE.
                throw new javacard.security.CryptoException(javacard.security.CryptoException.ILLEGAL_USE);
            } catch (DataLengthException e) {
                throw new javacard.security.CryptoException(javacard.security.CryptoException.ILLEGAL_VALUE);
            } finally {
                // Resetting in finally clears buffered message data even when signing fails, so
                // the next message does not include this one.
                signer.reset();
            }

            return length;
        }
    }

    @Override
    public final boolean verify(byte[] inBuff, short inOffset, short inputLen, byte[] sigBuff, short sigOffset, short sigLength) {
        boolean result;
        if (!initialized) {
            throw new javacard.security.CryptoException(javacard.security.CryptoException.INVALID_INIT);
        } else {
            signer.update(inBuff, inOffset, inputLen);
            // verifySignature takes a whole array, so the signature is copied out to an array of
            // exactly sigLength bytes.
            byte[] signature = new byte[sigLength];
            Util.arrayCopy(sigBuff, sigOffset, signature, (short) 0, sigLength);
            result = signer.verifySignature(signature);
            // Verification works for verify-only engines too; the reset lets the next message
            // start fresh.
            signer.reset();
            return result;
        }
    }

    @Override
    public final void update(byte[] inBuff, short inOffset, short length) {
        if (!initialized) {
            throw new javacard.security.CryptoException(javacard.security.CryptoException.INVALID_INIT);
        } else {
            // Bytes accumulate in the signer until sign or verify consumes them and resets it.
            signer.update(inBuff, inOffset, length);
        }
    }
}
