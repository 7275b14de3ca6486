/*
 * Checks the keystore parts in a Robolectric process: SecureElementSession on the in-process card
 * runtime, the Synchronizer taken from the Koin graph, and EaxCipherUtil. A session is connected
 * only after transmitKeys, and before that every card operation throws SecureElementException. EAX
 * output must round-trip and must fail on a single changed byte.
 */
package com.assaabloy.mobilekeys.api.internal.keystore

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import com.assaabloy.mobilekeys.api.internal.keystore.sync.Synchronizer
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import com.assaabloy.mobilekeys.api.secureelement.SecureElementException
import com.assaabloy.seos.access.apdu.ApduCommand
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KeyStoreTest {
    /**
     * A SessionListener that keeps all of its default members.
     */
    private val listener = object : SessionListener {}

    @Test
    fun secureElementSessionInstallsKeysAndAnswersApdus() {
        // The card runtime is process-wide, so the applets are installed once, here.
        val keys = arrayOf(byteArrayOf(1, 2, 3), byteArrayOf(4))
        val session = SecureElementSession(listener)
        // Connects the session and loads two keys, with 9 as the bundle's second field.
        session.transmitKeys(Credentials.getInstance(), KeyBundle(keys, byteArrayOf(9)))
        assertTrue(session.isConnected)
        keys[0][0] = 7 // the bundle holds its own copy
        assertArrayEquals(byteArrayOf(1, 2, 3), session.fileSystem.keys[0])

        // Once connected, selecting the applet answers 9000.
        assertEquals("9000", session.selectApplet().toHexString())

        session.resetFileSystem()
        // resetFileSystem leaves the key list empty.
        assertEquals(0, session.fileSystem.keys.size)
        // After the reset nothing is selected until the applet is selected again.
        assertEquals("6986", session.transmit(ApduCommand.parseHexString("80100000")).toHexString())
        session.close()
    }

    @Test
    fun unconnectedSessionRefusesWithSecureElementException() {
        val session = SecureElementSession(listener)
        assertFalse(session.isConnected)
        // Every operation throws before transmitKeys, including merely reading fileSystem.
        assertThrows(SecureElementException::class.java) { session.selectApplet() }
        assertThrows(SecureElementException::class.java) { session.transmit(ApduCommand.parseHexString("80100000")) }
        assertThrows(SecureElementException::class.java) { session.resetFileSystem() }
        assertThrows(SecureElementException::class.java) { session.fileSystem }
    }

    @Test
    fun credentialStoreHasNothingToMigrateOnAFreshInstall() {
        val store = GlobalContext.get().get<Synchronizer>()
        // The Synchronizer comes from the global Koin context; with nothing stored yet,
        // synchronize returns NOT_NEEDED.
        assertEquals(Synchronizer.Result.NOT_NEEDED, store.synchronize())
    }

    @Test
    fun eaxDecryptsItsOwnTextAndRejectsATamperedOne() {
        // randomKey gives 16 bytes, and a second one is used here as the nonce.
        val key = EaxCipherUtil.randomKey()
        val nonce = EaxCipherUtil.randomKey()
        assertEquals(16, key.size)
        val plain = "door 12".toByteArray()
        val sealed = EaxCipherUtil.encrypt(plain, key, nonce)
        // The output is the plaintext followed by a 16-byte tag: 7 + 16 = 23 bytes.
        assertEquals(plain.size + 16, sealed.size)
        assertArrayEquals(plain, EaxCipherUtil.decrypt(sealed, key, nonce))

        sealed[2] = (sealed[2] + 1).toByte()
        // Decrypting the altered text fails with an ApiException carrying
        // DATA_STORAGE_DECRYPTION_FAILED, not with a cipher exception.
        val error = assertThrows(ApiException::class.java) { EaxCipherUtil.decrypt(sealed, key, nonce) }
        assertEquals(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, error.errorCode)
    }
}
