/*
 * Checks the card crypto classes against the CryptoException reasons of the card API and against
 * JCA and BouncyCastle results. Keys start empty and are filled by KeyPairBuilder.generateKeyPair,
 * then passed to EcdhKeyAgreement, SignatureEngine or MacEngine. Each engine needs its init call
 * before use. HashEngine results are compared with MessageDigest, and a CBC-MAC tag with a single
 * AES block encryption. The classes' numeric constructor and mode arguments are passed exactly as
 * the classes expect.
 */
package com.lantafen.crypto

import javacard.security.CryptoException
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import org.bouncycastle.crypto.params.DSAPrivateKeyParameters
import org.bouncycastle.crypto.params.DSAPublicKeyParameters
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class CardCryptoTest {
    /**
     * Builds a 256-bit EC key pair and fills both keys with one generateKeyPair call.
     */
    private fun ecPair(): Pair<EcPublicKey, EcPrivateKey> {
        val pub = EcPublicKey(11, 256)
        val priv = EcPrivateKey(12, 256)
        KeyPairBuilder(pub, priv).generateKeyPair()
        return pub to priv
    }

    /**
     * Runs block, expects a CryptoException and returns its reason, so tests compare codes instead
     * of messages.
     */
    private fun reason(block: () -> Unit): Short = assertThrows(CryptoException::class.java) { block() }.reason

    @Test
    fun ecPairsAgreeOnOneSecretAndSignWithEcdsa() {
        val (pubA, privA) = ecPair()
        val (pubB, privB) = ecPair()
        // 65 bytes fit an uncompressed point with 256-bit coordinates: 1 + 32 + 32.
        val pointA = ByteArray(65).also { pubA.getPoint(it, 0) }
        val pointB = ByteArray(65).also { pubB.getPoint(it, 0) }
        val secretA = ByteArray(32)
        val secretB = ByteArray(32)
        // Each side combines its own private key with the other side's public point, and the two
        // 32-byte results must be equal.
        EcdhKeyAgreement().apply { initKey(privA) }.agreeSecret(pointB, 0, 65, secretA)
        assertEquals(32, EcdhKeyAgreement().apply { initKey(privB) }.agreeSecret(pointA, 0, 65, secretB).toInt())
        assertArrayEquals(secretA, secretB)

        val message = ByteArray(16) { it.toByte() }
        val signature = ByteArray(80)
        // Mode 1 with a private key signs and mode 2 with a public key verifies; sign returns the
        // signature length, which verify then takes.
        val length = SignatureEngine(24).apply { init(privA, 1) }.sign(message, 0, signature, 0)
        assertTrue(SignatureEngine(24).apply { init(pubA, 2) }.verify(message, 0, 16, signature, 0, length))
        // Changing one message byte makes the same signature fail to verify.
        message[0] = 9
        assertFalse(SignatureEngine(24).apply { init(pubA, 2) }.verify(message, 0, 16, signature, 0, length))
    }

    @Test
    fun keyPairBuilderCreatesTheMissingKeyAtTheGivenSize() {
        // Only a private key given: the public key is made through CryptoFactory at the private key's size.
        val priv = EcPrivateKey(12, 192)
        KeyPairBuilder(null, priv).generateKeyPair()
        assertTrue(priv.isInitialized)

        val rsaPub = RsaKey(false, 512)
        val rsaPriv = RsaKey(true, 512)
        KeyPairBuilder(rsaPub, rsaPriv).generateKeyPair()
        val message = ByteArray(16) { 7 }
        val signature = ByteArray(64)
        val length = SignatureEngine(10).apply { init(rsaPriv, 1) }.sign(message, 0, signature, 0)
        assertEquals(64, length.toInt())
        assertTrue(SignatureEngine(10).apply { init(rsaPub, 2) }.verify(message, 0, 16, signature, 0, length))
        // the verify-only ISO 9796-2 signer (-47) checks what its signing form (9) made
        val isoLength = SignatureEngine(9).apply { init(rsaPriv, 1) }.sign(message, 0, signature, 0)
        assertTrue(SignatureEngine(-47).apply { init(rsaPub, 2) }.verify(message, 0, 16, signature, 0, isoLength))

        // DSA: the size comes from the keys (512 bits); both keys hold the domain, and y = g^x mod p.
        val dsaPub = DsaPublicKey(512)
        val dsaPriv = DsaPrivateKey(512)
        KeyPairBuilder(dsaPub, dsaPriv).generateKeyPair()
        assertTrue(dsaPub.isInitialized && dsaPriv.isInitialized)
        val y = dsaPub.keyParameters as DSAPublicKeyParameters
        val x = dsaPriv.keyParameters as DSAPrivateKeyParameters
        assertEquals(y.y, x.parameters.g.modPow(x.x, y.parameters.p))
        // 600-bit DSA keys are refused with reason 1 when the pair is generated.
        assertEquals(1.toShort(), reason { KeyPairBuilder(DsaPublicKey(600), DsaPrivateKey(600)).generateKeyPair() })
    }

    @Test
    fun cryptoRulesRejectWrongKeysAndOrder() {
        // Reasons seen in this test: 1 for a wrong key type or an unsupported size, 2 for a null
        // or ungenerated key, 3 for an unknown algorithm, 4 for use before init, and 5 for an
        // operation the engine does not offer.
        assertEquals(1.toShort(), reason { EcdhKeyAgreement().initKey(RsaKey(true, 512)) })
        assertEquals(2.toShort(), reason { EcdhKeyAgreement().initKey(null) })
        assertEquals(2.toShort(), reason { SignatureEngine(24).init(EcPrivateKey(12, 256), 1) })
        assertEquals(4.toShort(), reason { SignatureEngine(24).sign(ByteArray(16), 0, ByteArray(80), 0) })
        assertEquals(5.toShort(), reason { SignatureEngine(-47).sign(ByteArray(16), 0, ByteArray(80), 0) })
        assertEquals(1.toShort(), reason { EcPublicKey(11, 163) })
        assertEquals(3.toShort(), reason { HashEngine(9) })
    }

    @Test
    fun digestsMatchKnownValues() {
        val abc = "abc".toByteArray()
        for ((code, name) in listOf(1 to "SHA-1", 2 to "MD5", 4 to "SHA-256")) {
            val out = ByteArray(32)
            // finishDigest returns the digest length (20, 16 or 32 here), and only that prefix of
            // out is compared.
            val length = HashEngine(code.toByte()).finishDigest(abc, 0, 3, out, 0)
            assertArrayEquals(MessageDigest.getInstance(name).digest(abc), out.copyOf(length.toInt()))
        }
        // data streamed in first is hashed from its start
        val out = ByteArray(32)
        // The result must equal SHA-256 of "abcabc", which fills all 32 bytes of out.
        HashEngine(4).apply { updateDigest(abc, 3) }.finishDigest(abc, 0, 3, out, 0)
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest("abcabc".toByteArray()), out)
    }

    @Test
    fun cbcMacFinishesAndVerifies() {
        val keyBytes = ByteArray(16) { (it * 3).toByte() }
        // Sixteen key bytes 0, 3, 6 … 45 are set from offset 0 for a 128-bit key.
        val key = SymmetricKey(15, 128).apply { setKey(keyBytes, 0) }
        val block = ByteArray(16) { (100 + it).toByte() }
        // A one-block CBC-MAC with a zero IV is the block cipher of that block.
        val expected = Cipher.getInstance("AES/ECB/NoPadding").apply { init(Cipher.ENCRYPT_MODE, SecretKeySpec(keyBytes, "AES")) }.doFinal(block)

        val mac = MacEngine(18).apply { initMac(key, 1) }
        val tag = ByteArray(16)
        // finishMac writes the tag and returns its length, 16.
        assertEquals(16, mac.finishMac(block, 0, tag, 0).toInt())
        assertArrayEquals(expected, tag)
        assertTrue(mac.verifyMac(block, 0, 16, tag, 0, 16))
        // A changed tag byte makes verifyMac return false rather than throw.
        tag[3] = (tag[3] + 1).toByte()
        assertFalse(mac.verifyMac(block, 0, 16, tag, 0, 16))

        val eightByteTag = MacEngine(2).apply { initMac(key, 1) }
        // Engine 2, verifying a 12-byte input with an 8-byte tag, fails with reason 5.
        assertEquals(5.toShort(), reason { eightByteTag.verifyMac(ByteArray(12), 0, 12, ByteArray(8), 0, 8) })
        // Calling updateMac before initMac gives reason 4.
        assertEquals(4.toShort(), reason { MacEngine(2).updateMac(block, 0, 16) })
        // A SymmetricKey whose bytes were never set counts as uninitialized and gives reason 2.
        assertEquals(2.toShort(), reason { MacEngine(2).initMac(SymmetricKey(15, 128), 1) })
    }
}
