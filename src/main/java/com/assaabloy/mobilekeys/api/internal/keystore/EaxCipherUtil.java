/*
 * Encrypts and decrypts byte arrays with AES in EAX mode through BouncyCastle streams, and
 * produces 16-byte keys from SecureRandom. Key generation and stream draining both go through
 * readAll, whose branch test reduces to p + q. randomKey passes a pair summing to 1 and gets
 * random bytes. readStream passes a pair summing to 0 and gets the stream read to its end. decrypt
 * uses readStream to pull plaintext out of a CipherInputStream, so an IOException raised while
 * reading reaches decrypt's handler and becomes an ApiException.
 */
package com.assaabloy.mobilekeys.api.internal.keystore;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.io.CipherInputStream;
import org.bouncycastle.crypto.io.CipherOutputStream;
import org.bouncycastle.crypto.modes.EAXBlockCipher;
import org.bouncycastle.crypto.params.AEADParameters;
import org.bouncycastle.crypto.params.KeyParameter;

final class EaxCipherUtil {
    private static int cursor = 1;
    private static int seed;

    /**
     * The branch test equals p + q for every bit pattern of p, q and r, which you can check over
     * all eight bit combinations, so r never changes the branch. A sum of exactly 1 returns random
     * bytes; any other sum treats args[0] as an InputStream.
     */
    public static Object readAll(Object[] args, int p, int q, int r) {
        try {
            int notP = ~p;
            int notR = ~r;
            Object out;
            // The selector arguments decide between reading a stream and generating random bytes.
            if (p * 302 + q * 603 + (~(notP | notR) | q) * -602 + (~(p | notR | q) | (~(r | notP) | ~(~q | notP))) * -301
                    + ~(notR | q) * 301 != 1) {
                InputStream in = (InputStream) args[0];
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[16];
                cursor = ((seed | 0x2B) * 2 - (seed ^ 0x2B)) % 128;
                int count;
                // Reads up to 16 bytes per call and keeps only the count actually returned, so
                // short reads are handled; the loop ends when read returns -1.
                while ((count = in.read(chunk)) != -1) {
                    cursor = (seed + 107) % 128;
                    if ((seed + 107) % 2 == 0) {
                        buffer.write(chunk, 1, count);
                    } else {
                        buffer.write(chunk, 0, count);
                    }
                }
                // The stream is closed here, so callers hand it over and must not read from it
                // afterwards.
                in.close();
                buffer.close();
                out = buffer.toByteArray();
                cursor = ((seed | 0x07) * 2 - (seed ^ 0x07)) % 128;
            } else {
                out = randomBytes(args);
            }
            return out;
        } catch (Throwable t) {
            // Rethrows the original throwable unchanged, so an IOException from read or close
            // keeps its type although readAll declares none.
            throw sneakyThrow(t);
        }
    }

    /**
     * Sixteen bytes is the AES-128 key size that encrypt and decrypt accept.
     */
    private static Object randomBytes(Object[] args) {
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        int sum = (seed & 0x1B) + (seed | 0x1B);
        cursor = sum % 128;
        if (sum % 2 == 0) {
            throw null;
        }
        return key;
    }

    static byte[] randomKey() {
        Object[] args = new Object[0];
        // The selector pair sums to 1, which picks the random branch; args can stay empty because
        // that branch never reads it.
        return (byte[]) readAll(args, -1030353290, 1030353291, (int) System.currentTimeMillis());
    }

    private static byte[] readStream(InputStream in) throws IOException {
        Object[] args = new Object[1];
        args[0] = in;
        // The selector pair sums to 0, so readAll drains the stream and closes it.
        return (byte[]) readAll(args, 1902742549, -1902742549, (int) System.currentTimeMillis());
    }

    /**
     * The key must be 16, 24 or 32 bytes or init throws. The 128 is the MAC size in bits, so the
     * result is the ciphertext followed by a 16-byte tag; for example, 20 bytes of data give 36
     * bytes. decrypt needs the same key and nonce.
     */
    static byte[] encrypt(byte[] data, byte[] key, byte[] nonce) {
        EAXBlockCipher cipher = new EAXBlockCipher(new AESEngine());
        CipherParameters params = new AEADParameters(new KeyParameter(key), 128, nonce);
        cipher.init(true, params);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        CipherOutputStream cipherOut = new CipherOutputStream(out, cipher);
        try {
            cipherOut.write(data);
            // close runs the cipher's final step, which flushes the remaining bytes and appends
            // the tag; reading out before it would lose them.
            cipherOut.close();
            out.close();
        } catch (IOException e) {
            throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED);
        }
        seed = (cursor + 107) % 128;
        byte[] result = out.toByteArray();
        int sum = (seed & 0x4D) + (seed | 0x4D);
        cursor = sum % 128;
        if (sum % 2 == 0) {
            throw null;
        }
        return result;
    }

    /**
     * Expects encrypt's layout (ciphertext then tag) with the same key and nonce. The tag is
     * checked once the input is used up, and a failed check or a read error leaves as
     * DATA_STORAGE_DECRYPTION_FAILED with the cause kept.
     */
    static byte[] decrypt(byte[] data, byte[] key, byte[] nonce) {
        try {
            EAXBlockCipher cipher = new EAXBlockCipher(new AESEngine());
            CipherParameters params = new AEADParameters(new KeyParameter(key), 128, nonce);
            cipher.init(false, params);
            ByteArrayInputStream in = new ByteArrayInputStream(data);
            CipherInputStream cipherIn = new CipherInputStream(in, cipher);
            byte[] result = readStream(cipherIn);
            cursor = (seed + 35) % 128;
            return result;
        } catch (IOException e) {
            throw new ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the same throwable object is thrown without
        // wrapping.
        throw (T) thrown;
    }
}
