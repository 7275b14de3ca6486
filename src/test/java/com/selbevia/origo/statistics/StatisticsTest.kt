/*
 * Checks statistics values: the values of an error event's entries, and results of
 * ScanStatistics.dispatch, whose third argument picks which value to return. Interval values come
 * from a Reader's timestamp history and strings from its scan bytes. OID hex comes from an
 * AuthenticationInfo.
 */
package com.selbevia.origo.statistics

import com.assaabloy.mobilekeys.api.MobileKeysApiErrorCode
import com.assaabloy.mobilekeys.api.MobileKeysException
import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.seos.access.domain.AuthenticationInfo
import com.assaabloy.seos.access.domain.Oid
import com.selbevia.origo.connectivity.OrigoCrypto
import com.selbevia.origo.statistics.codec.StatisticsErrorEvent
import com.selbevia.origo.statistics.scan.ScanStatistics
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StatisticsTest {
    @Test
    fun errorEventCarriesItsValues() {
        // The device id appears encoded with OrigoCrypto.encode, and the exception is reduced to
        // the name of its error code.
        val error = StatisticsErrorEvent("device-1",
            MobileKeysException(MobileKeysApiErrorCode.PERSONALIZATION_FAILED, "failed"))
        // The labels are hidden strings: only the values are checked.
        assertEquals(listOf(OrigoCrypto.encode("device-1"), "PERSONALIZATION_FAILED"), error.entries.map { it.value })
    }

    private fun reader(scanData: ByteArray?, vararg history: Long) = Reader(scanData, history.toList())

    @Test
    fun scanIntervalsAndDeviation() {
        // Timestamps 1000, 1100 and 1300 give intervals of 100 and 200: the largest is 200, the
        // mean is 150, and each interval lies 50 from the mean.
        val r = reader(null, 1000L, 1100L, 1300L)
        assertEquals(200L, ScanStatistics.dispatch(arrayOf(r), 0, 1, 0))   // max interval
        assertEquals(150L, ScanStatistics.dispatch(arrayOf(r), 0, 8, 0))   // mean interval
        assertEquals(50L, ScanStatistics.dispatch(arrayOf(r), 0, 6, 0))    // deviation from the mean
        // One timestamp gives no interval at all, so both the largest and the mean interval come
        // out as 0.
        val single = reader(null, 1000L)
        assertEquals(0L, ScanStatistics.dispatch(arrayOf(single), 0, 1, 0))
        assertEquals(0L, ScanStatistics.dispatch(arrayOf(single), 0, 8, 0))
    }

    @Test
    fun scanResponseStringAndLastOid() {
        // A 0x1_ entry is skipped one byte at a time; the 0x23 entry holds "abc".
        val data = byteArrayOf(0x11, 0x23, 'a'.code.toByte(), 'b'.code.toByte(), 'c'.code.toByte(), 0x7f)
        assertEquals("abc", ScanStatistics.dispatch(arrayOf(reader(data)), 0, 3, 0))
        // Scan data without a string entry, or no scan data at all, gives an empty string rather
        // than null.
        assertEquals("", ScanStatistics.dispatch(arrayOf(reader(byteArrayOf(0x11, 0x7f))), 0, 4, 0))
        assertEquals("", ScanStatistics.dispatch(arrayOf(reader(null)), 0, 4, 0))
        val info = AuthenticationInfo(Oid(byteArrayOf(0x2b, 0x06, 0x01)))
        // The OID bytes 0x2b, 0x06, 0x01 come back as uppercase hex with no separators, for both
        // selector 7 and selector 9.
        assertEquals("2B0601", ScanStatistics.dispatch(arrayOf(info), 0, 7, 0))
        assertEquals("2B0601", ScanStatistics.dispatch(arrayOf(info), 0, 9, 0))
    }
}
