/*
 * Checks two SDK defaults: a configuration built with no options allows NFC attempts while the
 * screen is off, and MobileKeyConfig reads a key's metadata through a MobileKey lookup yet ends up
 * with an empty token hash.
 */
package com.selbevia.origo.api

import com.assaabloy.mobilekeys.api.MobileKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SdkCoreTest {
    @Test
    fun configurationAllowsNfcWithScreenOffByDefault() {
        val config = OrigoApiConfiguration.OrigoApiConfigurationBuilder().build()
        assertTrue(config.nfcParameters.attemptNfcWithScreenOff())
    }

    @Test
    fun keyMetadataIsReadButTheHashPatternIsHidden() {
        // Metadata entries keyed by tag number; the MobileKey lambda looks each tag up in the map
        // and gives null for absent tags.
        val metadata = mapOf(12 to byteArrayOf(1, 2), 13 to "tok".toByteArray(), 15 to byteArrayOf(0x0a), 18 to "a|b".toByteArray())
        val config = MobileKeyConfig(MobileKey { metadata[it] })
        assertEquals("", config.tokenHash)
        // A null input is formatted as the empty string.
        assertEquals("", MobileKeyConfig.toFormattedString(null))
    }
}
