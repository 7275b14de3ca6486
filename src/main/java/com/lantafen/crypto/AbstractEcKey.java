/*
 * Holds the parts of an elliptic-curve key's domain and turns them into Bouncy Castle domain
 * parameters. The parts are curve coefficients A and B, the generator point, the order, the
 * cofactor, and either a prime modulus or the three reduction-polynomial exponents of a binary
 * field. The constructor fills every part from a named SEC curve chosen by key type and size, and
 * the setters then overwrite single parts. buildDomainParameters reads the parts back and throws
 * if one it needs is missing. createKeyGenParameters uses it once isReady holds and otherwise
 * falls back to the named curve.
 */
package com.lantafen.crypto;

import android.text.TextUtils;
import android.view.KeyEvent;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Map;

import org.bouncycastle.asn1.sec.SECNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.KeyGenerationParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.BigIntegers;

import javacard.security.CryptoException;
import com.support.reflect.cache.ReflectionCache;
import cryptoapi.EcKeyParameters;

public abstract class AbstractEcKey extends AbstractKey implements EcKeyParameters{
	/**
	 * Each part is kept as a KeyComponent whose value bytes are read back as an unsigned
	 * big-endian integer and whose ready flag gates isReady and buildDomainParameters.
	 */
	private KeyComponent curveA = new KeyComponent();
    private KeyComponent curveB = new KeyComponent();
    private KeyComponent generator = new KeyComponent();
    private KeyComponent order = new KeyComponent();
    private KeyComponent modulus = new KeyComponent();
    private short cofactor;
    /**
     * Records that cofactor was assigned, because zero is also its default value; the constructor
     * and reset both set it.
     */
    private boolean cofactorSet;
    /**
     * Exponents of the binary-field reduction polynomial; only the constructor fills them, for
     * sect curves, and they are passed into ECCurve.F2m.
     */
    private short polyK1;
    private short polyK2;
    private short polyK3;
    
    @Override
    public final void setPoint(byte[] key, short offset, short length) {
        // The bytes must be a point encoding that ECCurve.decodePoint accepts, such as the
        // uncompressed form the constructor stores.
        generator.load(key, offset, length);
    }

    @Override
    public final KeyGenerationParameters createKeyGenParameters(SecureRandom secureRandom) {
        // A fully loaded set of parts wins; otherwise the named curve for keyType and keyId is
        // used, which throws ILLEGAL_VALUE for an unsupported pair.
        if (isReady())
            return new ECKeyGenerationParameters(buildDomainParameters(), secureRandom);
        return new ECKeyGenerationParameters(getNamedDomainParameters(keyType, keyId), secureRandom);
    }

    public AbstractEcKey(byte typeCode, short keySize) {
        keyId = keySize;
        keyType = typeCode;
        
        // Throws for an unknown size or a mismatched type before any part is filled.
        ECDomainParameters ecParams = getNamedDomainParameters(keyType, keyId);
        // A, B, order and modulus are left-padded to 32 bytes, which fits every supported curve
        // since none exceeds 256 bits.
        byte[] ecA = BigIntegers.asUnsignedByteArray(32, ecParams.getCurve().getA().toBigInteger());
        curveA.load(ecA, (short)0, (short)ecA.length);
        byte[] ecB = BigIntegers.asUnsignedByteArray(32, ecParams.getCurve().getB().toBigInteger());
        curveB.load(ecB, (short)0, (short)ecB.length);
        // The generator is stored uncompressed, so a 256-bit curve gives 1 + 32 + 32 = 65 bytes.
        byte[] ecG = ecParams.getG().getEncoded(false);
        generator.load(ecG, (short)0, (short)ecG.length);
        byte[] ecN = BigIntegers.asUnsignedByteArray(32, ecParams.getN());
        order.load(ecN, (short)0, (short)ecN.length);
        // The cofactor is narrowed to a short.
        cofactor = ecParams.getH().shortValue();
        cofactorSet = true;
        
        ECCurve ecCurve = ecParams.getCurve();
        // Prime curves record the field prime in modulus, while binary curves leave modulus
        // unloaded and record the polynomial exponents; buildDomainParameters later picks the
        // curve kind by whether modulus is ready.
        if (ecCurve instanceof ECCurve.Fp) {
            byte[] ecQ = BigIntegers.asUnsignedByteArray(32, ((ECCurve.Fp)ecParams.getCurve()).getQ());
            modulus.load(ecQ, (short)0, (short)ecQ.length);
        } else {
            ECCurve.F2m f2mECCurve = (ECCurve.F2m)ecParams.getCurve();
            short ecK1 = (short)f2mECCurve.getK1();
            short ecK2 = (short)f2mECCurve.getK2();
            short ecK3 = (short)f2mECCurve.getK3();
            polyK1 = ecK1;
            polyK2 = ecK2;
            polyK3 = ecK3;
        } 
    }

    /**
     * Maps a size and key type to a SEC curve name. Sizes 112, 128, 160, 192 and 256 need type 11
     * or 12 and give secpNNNr1; sizes 113, 131, 163 and 193 need type 9 or 10 and give sectNNNr1.
     * For example, type 11 with size 256 yields secp256r1, while type 9 with size 256 throws
     * ILLEGAL_VALUE, as does any other size.
     */
    static ECDomainParameters getNamedDomainParameters(byte keyType, short keySize) {
        String curveName;
        switch (keySize) {
            case 112:
            case 128:
            case 160:
            case 192:
            case 256:
                if ((keyType != 12) & (keyType != 11))
                    throw new CryptoException(CryptoException.ILLEGAL_VALUE);
                curveName = "secp" + keySize + "r1";
                break;
            case 113:
            case 131:
            case 193:
            case 163:
                if ((keyType != 10) & (keyType != 9))
                    throw new CryptoException(CryptoException.ILLEGAL_VALUE);
                curveName = "sect" + keySize + "r1";
                break;
            default:
                throw new CryptoException(CryptoException.ILLEGAL_VALUE);
        } 
        X9ECParameters ecp = SECNamedCurves.getByName(curveName);
        // The curve, generator, order, cofactor and seed of the named curve are copied into the
        // returned parameters.
        return new ECDomainParameters(ecp.getCurve(), ecp.getG(), ecp.getN(), ecp.getH(), ecp.getSeed());
    }

	
	private static final byte[] methodNameData = { 16, -117, -106, 85 };
	private static final int zero = 0;

	// Rebuilds a string from the delta-encoded byte table.
	private static void decodeString(short start, int offset, short len, Object[] output) {
		// The first character is the starting key, each further character adds the next table byte
		// to the running key, and the result has len * 2 + 1 characters.
		int pos = start * 3 + 4;
		int key = 114 - offset * 3;
		byte[] encoded = methodNameData;
		int size = len * 2 + 1;
		byte[] result = new byte[size];
		int idx;
		if (encoded == null) {
			idx = 0;
			key = pos++ + key;
		} else {
			idx = 0;
		}
		while (true) {
			result[idx] = (byte) key;
			if (++idx == size) {
				// The String(byte[], int hibyte) constructor maps each byte to a character with
				// high byte 0; the string is handed back through output[0].
				output[0] = new String(result, 0);
				return;
			}
			byte step = encoded[pos];
			pos++;
			key += step;
		}
	}

	// Looks the target method up once, caches it and invokes it statically.
	public static void invokeReflective(Object obj, int methodId, int fnIndex) {
		try {
			try {
				// Arguments are ordered obj, methodId, fnIndex to match the (Object, int, int)
				// signature looked up below.
				Object[] args = new Object[3];
				args[2] = fnIndex;
				args[1] = methodId;
				args[0] = obj;
				Map cache = ReflectionCache.cache;
				// The resolved Method is stored in the shared ReflectionCache map under a fixed
				// key, so the class lookup and the name rebuild run only while no entry is stored.
				Object cached = cache.get(-959810767);
				if (cached == null) {
					Class clazz = (Class) ReflectionCache.resolveClass(KeyEvent.normalizeMetaState(0) + 19,
							TextUtils.getOffsetAfter("", 0) + 601,
							(char) (-1 - (byte) KeyEvent.getModifierMetaStateMask()));
					byte start = (byte) zero;
					byte off = (byte) start;
					Object[] hold = new Object[1];
					decodeString(start, off, (byte) off, hold);
					String methodName = (String) hold[0];
					Class[] types = new Class[3];
					types[0] = Object.class;
					types[2] = types[1] = int.class;
					cached = clazz.getMethod(methodName, types);
					cache.put(-959810767, cached);
				}
				((Method) cached).invoke(null, args);
				return;
			} catch (Throwable t) {
				// Reflection wraps an exception thrown by the target; its cause is rethrown so the
				// caller sees the original throwable.
				Throwable cause = t.getCause();
				if (cause != null)
					throw cause;
				throw t;
			}
		} catch (Throwable undeclared) {
			// sneakyThrow rethrows any throwable without a throws clause; its RuntimeException
			// return type only lets this line read as a throw.
			throw sneakyThrow(undeclared);
		}
	}


    @Override
    public final void setOrder(byte[] key, short offset, short length) {
        order.load(key, offset, length);
    }

    @Override
    public final void reset() {
        // Only the cofactor changes: it becomes 1 and counts as set, while every loaded part keeps
        // its value.
        cofactor = 1;
        cofactorSet = true;
    }

    @Override
    public final void setModulus(byte[] key, short length) {
        // Reads length bytes starting at index 2 of key, since this setter has no offset
        // parameter.
        modulus.load(key, (short)2, length);
    }

    @Override
    public final void setCurveB(byte[] key, short offset, short length) {
        curveB.load(key, offset, length);
    }

    @Override
    public final void setCurveA(byte[] key, short offset, short length) {
        curveA.load(key, offset, length);
    }

    /**
     * With a loaded modulus the curve is a prime-field curve y² = x³ + ax + b over q; otherwise it
     * is a binary curve of degree keyId built from the polynomial exponents, order and cofactor.
     * The generator is decoded on that curve, and order and cofactor complete the parameters.
     */
    public final ECDomainParameters buildDomainParameters() {
         ECCurve ec;
         if (!isReady())
             throw new CryptoException(CryptoException.UNINITIALIZED_KEY); 
         if (modulus.ready) {
             BigInteger q = BigIntegers.fromUnsignedByteArray(modulus.value);
             if (!curveA.ready)
                 throw new CryptoException(CryptoException.UNINITIALIZED_KEY);
             BigInteger a = BigIntegers.fromUnsignedByteArray(curveA.value);
             if (!curveB.ready)
                 throw new CryptoException(CryptoException.UNINITIALIZED_KEY);
             BigInteger b = BigIntegers.fromUnsignedByteArray(curveB.value);
             ec = new ECCurve.Fp(q, a, b);
         } else {
             if (!curveA.ready)
                 throw new CryptoException(CryptoException.UNINITIALIZED_KEY);
             BigInteger a = BigIntegers.fromUnsignedByteArray(curveA.value);
             if (!curveB.ready)
                 throw new CryptoException(CryptoException.UNINITIALIZED_KEY);
             BigInteger b = BigIntegers.fromUnsignedByteArray(curveB.value);
             if (!order.ready)
                 throw new CryptoException(CryptoException.UNINITIALIZED_KEY);
             BigInteger r = BigIntegers.fromUnsignedByteArray(order.value);
             // keyId serves as the field degree here, e.g. 163 for sect163r1.
             ec = new ECCurve.F2m(keyId, polyK1, polyK2, polyK3, a, b, r, BigInteger.valueOf(cofactor));
         } 
         // decodePoint throws for bytes that are not a valid point encoding for this curve.
         ECPoint g = ec.decodePoint(generator.exportBytes());
         if (!order.ready)
             throw new CryptoException(CryptoException.UNINITIALIZED_KEY);
         BigInteger n = BigIntegers.fromUnsignedByteArray(order.value);
         BigInteger h = BigInteger.valueOf(cofactor);
         return new ECDomainParameters(ec, g, n, h);
     }

    
    /**
     * Requires A, B, generator, order and cofactorSet, plus either a loaded modulus (prime field) or
     * a non-zero cofactor.
     */
    protected final boolean isReady() {
        // For example, a binary curve with no modulus and cofactor 2 passes, but the same parts
        // with cofactor 0 do not.
        return (curveA.ready && curveB.ready && generator
            .ready && order.ready && cofactorSet && (modulus
            .ready || cofactor != 0));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
