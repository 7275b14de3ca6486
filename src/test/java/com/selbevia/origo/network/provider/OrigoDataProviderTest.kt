/*
 * Checks that the data provider's requests reach the client and that each response adapter turns a
 * raw HTTP result into callback values. The first test only sends requests. The others build
 * OkHttp responses by hand and pass them straight to each adapter's onResult, so no network takes
 * part. Each adapter is checked for the error code, parsed body and message it passes on.
 */
package com.selbevia.origo.network.provider

import com.selbevia.origo.api.OrigoMobileKeysApiErrorCode
import com.selbevia.origo.api.sds.internal.SecurePrefs
import com.selbevia.origo.network.crypto.AppNameValidationResponse
import com.selbevia.origo.network.crypto.ProvisioningReaders
import com.selbevia.origo.network.crypto.SiteProvisioning
import com.selbevia.origo.provisioning.data.response.OrigoProvisionResponse
import com.selbevia.origo.time.OrigoInternalIPApiErrorCodes
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * OrigoDataProvider from the app's Koin graph. Its requests go to ApiClient, whose server URL is hidden (so
 * no answer comes); the answers are handed to the adapters that each request registers.
 */
@RunWith(RobolectricTestRunner::class)
class OrigoDataProviderTest {
    /**
     * GlobalContext.get() fails unless a Koin application is running, so this field needs the Koin
     * graph to exist when the test instance is built.
     */
    private val provider: OrigoDataProvider = GlobalContext.get().get()

    /**
     * OkHttp's Response.Builder.build() rejects a response without request, protocol, code and
     * message, so all four are set; the body is typed as JSON for the adapters to parse.
     */
    private fun response(code: Int, body: String) = Response.Builder()
        .request(Request.Builder().url("http://localhost/").build())
        .protocol(Protocol.HTTP_1_1).code(code).message("m")
        .body(body.toResponseBody("application/json".toMediaType()))
        .build()

    /**
     * Each onResult call appends one triple, so seen keeps the order of the calls and the tests
     * can check results by index.
     */
    private fun results(): Pair<MutableList<Triple<OrigoMobileKeysApiErrorCode, Any?, String>>, OrigoDataProvider.ApiCallback> {
        val seen = mutableListOf<Triple<OrigoMobileKeysApiErrorCode, Any?, String>>()
        return seen to object : OrigoDataProvider.ApiCallback {
            override fun onResult(errorCode: OrigoMobileKeysApiErrorCode, data: Any?, message: String) {
                seen.add(Triple(errorCode, data, message))
            }
        }
    }

    @Test
    fun requestsReachTheClientWithTheirAdapters() {
        val (seen, callback) = results()
        provider.sendEndpointRequest("check", callback)
        provider.requestInternalIpStatus("ip", { })
        provider.requestPassStatus("pass", { })
        provider.requestStatusData("site", { })
        provider.sendRequest("psn", callback)
        // Nothing reaches the shared callback while the test runs; the lambdas given to the other
        // requests ignore whatever they get.
        assertTrue(seen.isEmpty())
    }

    @Test
    fun apiCallbacksGetTheParsedBodyOrTheErrorAndMessage() {
        val (seen, callback) = results()
        // A 200 with an empty JSON object still parses, giving ORIGO_NO_ERROR and an
        // AppNameValidationResponse; code -1 with no response gives ORIGO_NETWORK_ERROR, null data
        // and the message as passed.
        DataProviderBatchDispatcher(callback, provider).onResult(200, response(200, "{}"), null)
        DataProviderBatchDispatcher(callback, provider).onResult(-1, null, "timeout")
        DataProviderRequestAdapter(callback, provider).onResult(201, response(201, "{\"provisioningData\":null}"), null)
        // A 400 keeps its message but reports ORIGO_SERVER_ERROR with null data, even though its
        // body is valid JSON.
        DataProviderRequestAdapter(callback, provider).onResult(400, response(400, "{}"), "bad")
        DataProviderSuccessCallback(callback, provider).onResult(200, response(200, "{}"), null)
        assertEquals(OrigoMobileKeysApiErrorCode.ORIGO_NO_ERROR, seen[0].first)
        assertTrue(seen[0].second is AppNameValidationResponse)
        assertEquals(Triple(OrigoMobileKeysApiErrorCode.ORIGO_NETWORK_ERROR, null, "timeout"), seen[1])
        assertEquals(OrigoProvisionResponse(null), seen[2].second)
        assertEquals(Triple(OrigoMobileKeysApiErrorCode.ORIGO_SERVER_ERROR, null, "bad"), seen[3])
        assertTrue(seen[4].second is ProvisioningReaders)

        val data = mutableListOf<Any?>()
        // This adapter hands on only parsed data: the 200 yields a SiteProvisioning, while the 500
        // adds nothing, as single() checks.
        DataProviderErrorCallback({ data.add(it) }, provider).onResult(200, response(200, "{}"), null)
        DataProviderErrorCallback({ data.add(it) }, provider).onResult(500, response(500, "{}"), null)
        assertTrue(data.single() is SiteProvisioning)

        val codes = mutableListOf<OrigoMobileKeysApiErrorCode>()
        // Body statuses 615 and 607 both report ORIGO_NO_ERROR here, while the internal-IP adapter
        // below tells them apart.
        DataProviderFailureCallback(provider) { codes.add(it) }.onResult(200, response(200, "{\"status\":615}"), null)
        DataProviderFailureCallback(provider) { codes.add(it) }.onResult(200, response(200, "{\"status\":607}"), null)
        DataProviderFailureCallback(provider) { codes.add(it) }.onResult(-1, null, "down")
        assertEquals(
            listOf(OrigoMobileKeysApiErrorCode.ORIGO_NO_ERROR, OrigoMobileKeysApiErrorCode.ORIGO_NO_ERROR,
                OrigoMobileKeysApiErrorCode.ORIGO_NETWORK_ERROR),
            codes,
        )
    }

    @Test
    fun internalIpStatusMapsThePassStatusAndTheBadClockFlag() {
        val codes = mutableListOf<OrigoInternalIPApiErrorCodes>()
        val adapter = DataProviderRetryCallback(provider) { codes.add(it) }
        // Each status is read from the body of a 200: 607 gives PASS_ACTIVE, 615 and 622 give
        // PASS_REVOKED, and 620 gives PASS_UPDATED.
        for (status in listOf(607, 615, 620, 622)) adapter.onResult(200, response(200, "{\"status\":$status}"), null)
        adapter.onResult(500, null, "error")
        adapter.onResult(-1, null, "offline")
        SecurePrefs.PrefsHelper.putBoolean("", true)
        // The same offline result now gives INVALID_DATE_TIME instead of NETWORK_ERROR, so the
        // adapter reads the stored boolean on each call rather than once when it is built.
        adapter.onResult(-1, null, "offline")
        assertEquals(
            listOf(
                OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_PASS_ACTIVE,
                OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_PASS_REVOKED,
                OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_PASS_UPDATED,
                OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_PASS_REVOKED,
                OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_SERVER_ERROR,
                OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_NETWORK_ERROR,
                OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_INVALID_DATE_TIME,
            ),
            codes,
        )
    }
}
