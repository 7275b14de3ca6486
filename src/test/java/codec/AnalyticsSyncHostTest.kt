/*
 * Checks AnalyticsSyncHost's BER-TLV helpers on raw byte arrays, each reading from the given
 * offset. readValue returns a record's value length, readLength returns its header size, and
 * readRecord returns header plus value. Malformed headers raise ISOException with reason 0x6A80.
 * dispatch takes an Object array and three integers. With the arguments used here, it writes a
 * tag-and-length header, XORs two buffers, or tests a tag's constructed bit.
 */
package codec

import javacard.framework.ISOException
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class AnalyticsSyncHostTest {
    /**
     * Builds bytes from ints so that values above 0x7F can be written unsigned; for example, 0xC8
     * becomes -56.
     */
    private fun bytes(vararg v: Int) = ByteArray(v.size) { v[it].toByte() }

    @Test
    fun readsTlvHeadersAndSizes() {
        assertEquals(8, AnalyticsSyncHost.readValue(bytes(0x5A, 0x08), 0).toInt())
        // 9F 36 is a two-byte tag because the first byte's low five bits are all set; 81 means one
        // length byte follows, and C8 is 200.
        assertEquals(200, AnalyticsSyncHost.readValue(bytes(0x9F, 0x36, 0x81, 0xC8), 0).toInt())
        // Offset 1 skips the leading 00; 82 means two length bytes follow, and 0x012C is 300.
        assertEquals(300, AnalyticsSyncHost.readValue(bytes(0x00, 0x70, 0x82, 0x01, 0x2C), 1).toInt())
        // A length byte of 80 with no following length bytes reads as -1.
        assertEquals(-1, AnalyticsSyncHost.readValue(bytes(0x70, 0x80), 0).toInt())
        assertEquals(4, AnalyticsSyncHost.readLength(bytes(0x9F, 0x36, 0x81, 0xC8), 0).toInt())
        assertEquals(2, AnalyticsSyncHost.readLength(bytes(0x5A, 0x08), 0).toInt())
        // Header 2 plus value 8 gives 10; 70 81 C8 gives 3 + 200 = 203; 70 83 00 01 00 gives 5 +
        // 256 = 261.
        assertEquals(10, AnalyticsSyncHost.readRecord(bytes(0x5A, 0x08), 0).toInt())
        assertEquals(203, AnalyticsSyncHost.readRecord(bytes(0x70, 0x81, 0xC8), 0).toInt())
        assertEquals(261, AnalyticsSyncHost.readRecord(bytes(0x70, 0x83, 0x00, 0x01, 0x00), 0).toInt())
    }

    @Test
    fun rejectsMalformedLengthsAndTags() {
        // The three inputs are 85 (five length bytes), 83 01 00 00 (65536, which no short holds)
        // and a second tag byte of 80; all three must fail with 0x6A80.
        for (data in listOf(bytes(0x70, 0x85, 0, 0, 0, 0, 1), bytes(0x70, 0x83, 0x01, 0x00, 0x00), bytes(0x9F, 0x80, 0x01))) {
            val e = assertThrows(ISOException::class.java) { AnalyticsSyncHost.readValue(data, 0) }
            assertEquals(0x6A80.toShort(), e.reason)
        }
        // readValue returns -1 for 70 80, but readRecord throws on the same bytes.
        assertThrows(ISOException::class.java) { AnalyticsSyncHost.readRecord(bytes(0x70, 0x80), 0) }
    }

    @Test
    fun writesHeadersXorsBlocksAndTestsTheConstructedBit() {
        val dst = ByteArray(8)
        // Tag 0x70 with length 200 is written as 70 81 C8 from offset 0; the returned 3 is the
        // offset just after the header.
        assertEquals(3.toShort(), AnalyticsSyncHost.dispatch(arrayOf(dst, 0.toShort(), 0x70.toShort(), 200.toShort()), 1, 1, 0))
        assertArrayEquals(bytes(0x70, 0x81, 0xC8), dst.copyOf(3))
        // A two-byte tag with length 300 takes five bytes, and the call returns offset 5.
        assertEquals(5.toShort(), AnalyticsSyncHost.dispatch(arrayOf(dst, 0.toShort(), 0x9F36.toShort(), 300.toShort()), 2, 0, 0))
        assertArrayEquals(bytes(0x9F, 0x36, 0x82, 0x01, 0x2C), dst.copyOf(5))
        assertEquals(2.toShort(), AnalyticsSyncHost.dispatch(arrayOf(dst, 0.toShort(), 0x5A.toShort(), 5.toShort()), 0, 2, 0))
        assertArrayEquals(bytes(0x5A, 0x05), dst.copyOf(2))

        val out = ByteArray(4)
        // Three bytes of the two sources are XORed into out starting at offset 1: 0F^FF=F0,
        // F0^FF=0F, AA^0F=A5. out[0] stays 0, and the returned 4 is 1 + 3.
        val end = AnalyticsSyncHost.dispatch(
            arrayOf(bytes(0x0F, 0xF0, 0xAA), 0.toShort(), bytes(0xFF, 0xFF, 0x0F), 0.toShort(), out, 1.toShort(), 3.toShort()), 0, 1, 0)
        assertEquals(4.toShort(), end)
        assertArrayEquals(bytes(0, 0xF0, 0x0F, 0xA5), out)

        // This tests bit 0x20 of the tag's first byte: 0x70 and 0xBF have it set, while 0x5A and
        // 0x9F do not.
        assertEquals(true, AnalyticsSyncHost.dispatch(arrayOf(0x70.toShort()), 0, 0, 0))
        assertEquals(false, AnalyticsSyncHost.dispatch(arrayOf(0x5A.toShort()), 0, 0, 0))
        assertEquals(true, AnalyticsSyncHost.dispatch(arrayOf(0xBF0C.toShort()), 0, 0, 0))
        assertEquals(false, AnalyticsSyncHost.dispatch(arrayOf(0x9F36.toShort()), 0, 0, 0))
    }
}
