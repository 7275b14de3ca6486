/*
 * Checks the Gson mapping of provisioning models: requests are serialized and their JSON field
 * names checked, and responses are parsed from literal JSON.
 */
package com.selbevia.origo.provisioning

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.selbevia.origo.provisioning.data.request.Capabilities
import com.selbevia.origo.provisioning.data.request.OrigoSdkProperties
import com.selbevia.origo.provisioning.data.response.OrigoPositioningResponse
import com.selbevia.origo.provisioning.data.response.OrigoProvisionErrorResponse
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProvisioningModelsTest {
    private val gson = Gson()

    @Test
    fun requestPartsUseTheirJsonNames() {
        // Parsing the output back into a JsonObject lets one field be read by its JSON name; only
        // "nfc" is checked.
        val caps = JsonParser.parseString(gson.toJson(Capabilities(true, false, true, false, true))).asJsonObject
        assertEquals(false, caps["nfc"].asBoolean)
        // The whole string is compared, so the properties object must serialize to that one field
        // and nothing more.
        assertEquals("""{"version":"1.2.3"}""", gson.toJson(OrigoSdkProperties("1.2.3")))
    }

    @Test
    fun responsesParse() {
        val error = gson.fromJson(
            """{"responseHeader":{"statusCode":"400","statusMessage":"Bad","subStatusCode":"X1"}}""",
            OrigoProvisionErrorResponse::class.java)
        assertEquals("X1", error.responseHeader.subStatusCode)
        val positioning = gson.fromJson(
            """{"siteIds":["s1","s2"],"type":"t","deviceTrackingId":"d","apiKey":"k","provisioningId":"p","synchronization":{}}""",
            OrigoPositioningResponse::class.java)
        // siteIds is compared as a set, so the order in the JSON array does not matter.
        assertEquals(setOf("s1", "s2"), positioning.siteIds)
    }
}
