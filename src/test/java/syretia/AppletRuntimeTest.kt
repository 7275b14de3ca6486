/*
 * Drives the applet runtime through install, SELECT, command routing, deselect and reset with a
 * small applet that echoes stored bytes, and checks how ParsedApdu splits out command data.
 */
package syretia

import card.api.CardApplet
import card.framework.RandomUtils
import javacard.framework.AID
import javacard.framework.ISO7816
import javacard.framework.ISOException
import javacard.framework.SystemException
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test

/** Test applet: INS 1 stores its data in a deselect-cleared and a reset-cleared array, INS 2 returns both. */
private class MemoApplet : CardApplet() {
    val onDeselect: ByteArray = RandomUtils.allocate(2, 2)
    val onReset: ByteArray = RandomUtils.allocate(2, 1)

    init {
        register()
    }

    override fun process(apdu: CommandApdu): ByteArray = when (apdu.ins.toInt()) {
        // copyInto returns its destination, so the data goes into onDeselect and onDeselect is
        // then copied into onReset. Data longer than two bytes does not fit and throws. The empty
        // result leaves only the status word 90 00 in the response.
        1 -> apdu.data.copyInto(onDeselect).copyInto(onReset).let { ByteArray(0) }
        2 -> onDeselect + onReset
        else -> throw ISOException(ISO7816.SW_INS_NOT_SUPPORTED)
    }
}

class AppletRuntimeTest {
    private val runtime: RuntimeApi = AppletRuntime()
    private val installed = mutableListOf<MemoApplet>()
    /**
     * Ignores its arguments and records each applet it builds, so installed counts only installs
     * whose construction completed.
     */
    private val installer = Installer { _, _, _ -> installed += MemoApplet() }

    private fun install(vararg aid: Byte): AID = runtime.installApplet(AID(aid, 0, aid.size.toByte()), installer, ByteArray(0), 0)

    /**
     * Parses raw command bytes and returns the full response: any data, followed by the two status
     * bytes.
     */
    private fun send(vararg apdu: Byte): ByteArray = runtime.getInstallData(ParsedApdu(apdu)).bytes

    @Test
    fun installsSelectsAndRoutesApdus() {
        val aid = install(0xA0.toByte(), 0, 0, 0, 1, 1)
        assertSame(installed.single(), runtime.getAppletInstance(runtime.findAid(byteArrayOf(0xA0.toByte(), 0, 0, 0, 1, 1), 6)))
        // A five-byte prefix of the six-byte AID finds nothing, because lookup needs the full AID.
        assertNull(runtime.findAid(byteArrayOf(0xA0.toByte(), 0, 0, 0, 1), 5))

        // With no applet selected, INS 2 is answered 69 86 by the runtime; getSelectData then
        // selects the applet, so the next commands reach process.
        assertArrayEquals(byteArrayOf(0x69, 0x86.toByte()), send(0, 2, 0, 0))
        assertArrayEquals(byteArrayOf(0x90.toByte(), 0), runtime.getSelectData(aid).bytes)
        assertArrayEquals(byteArrayOf(0x90.toByte(), 0), send(0, 1, 0, 0, 2, 5, 6))
        assertArrayEquals(byteArrayOf(5, 6, 5, 6, 0x90.toByte(), 0), send(0, 2, 0, 0, 4))
        assertArrayEquals(byteArrayOf(0x6D, 0), send(0, 9, 0, 0))

        // SELECT by AID deselects, which clears the deselect memory only.
        assertArrayEquals(byteArrayOf(0x90.toByte(), 0), send(0, 0xA4.toByte(), 4, 0, 6, 0xA0.toByte(), 0, 0, 0, 1, 1))
        // Reselecting cleared onDeselect to zeros, while onReset kept 5, 6.
        assertArrayEquals(byteArrayOf(0, 0, 5, 6, 0x90.toByte(), 0), send(0, 2, 0, 0))
        assertArrayEquals(byteArrayOf(0x6A, 0x82.toByte()), send(0, 0xA4.toByte(), 4, 0, 5, 1, 2, 3, 4, 5))

        // A card reset clears the reset memory too.
        runtime.reset()
        assertArrayEquals(byteArrayOf(0, 0, 0, 0), installed.single().onDeselect + installed.single().onReset)

        assertEquals(SystemException.ILLEGAL_AID, assertThrows(SystemException::class.java) { install(0xA0.toByte(), 0, 0, 0, 1, 1) }.reason)
        assertEquals(SystemException.ILLEGAL_VALUE, assertThrows(SystemException::class.java) {
            runtime.installApplet(AID(byteArrayOf(1, 2, 3, 4, 5), 0, 5), null, ByteArray(0), 0)
        }.reason)

        // an installer that fails leaves nothing behind, so the same aid installs on a retry
        assertThrows(RuntimeException::class.java) {
            runtime.installApplet(AID(byteArrayOf(1, 2, 3, 4, 6), 0, 5), { _, _, _ -> throw IllegalStateException() }, ByteArray(0), 0)
        }
        install(1, 2, 3, 4, 6)
        // One applet from the first install plus the retry; the throwing lambda added none.
        assertEquals(2, installed.size)
    }

    @Test
    fun caseOneAndTwoApdusHaveNoData() {
        // With nothing after the four header bytes, or with only one byte (Le), there is no data.
        // When more bytes follow, the fifth byte is Lc: here 2, selecting 5 and 6, with the
        // trailing 0 as Le.
        assertEquals(0, ParsedApdu(byteArrayOf(0, 2, 0, 0)).data.size)
        assertEquals(0, ParsedApdu(byteArrayOf(0, 2, 0, 0, 4)).data.size)
        assertArrayEquals(byteArrayOf(5, 6), ParsedApdu(byteArrayOf(0, 1, 0, 0, 2, 5, 6, 0)).data)
    }
}
