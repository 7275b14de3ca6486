package app.events

import app.network.ApiClient
import com.selbevia.origo.network.crypto.RemoteRequest
import com.selbevia.origo.time.OrigoInternalIPApiErrorCodes
import com.selbevia.origo.time.OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_NETWORK_ERROR
import com.selbevia.origo.time.OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_NO_ERROR
import com.selbevia.origo.time.OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_SERVER_ERROR
import com.sun.net.httpserver.HttpServer
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress

/** Internal-IP requests: ApiResponseHandler sends through ApiClient and maps the answers it gets back. */
@RunWith(RobolectricTestRunner::class)
class ApiResponseHandlerTest {
    private val results = mutableListOf<Pair<OrigoInternalIPApiErrorCodes, String>>()
    private val callback = object : ApiResponseHandler.ResultCallback {
        override fun onResult(codes: OrigoInternalIPApiErrorCodes, message: String) {
            results += codes to message
        }
    }
    private val requests = mutableListOf<String>()
    private val answers = mapOf(
        "/empty" to (202 to ""),
        "/status-ok" to (202 to """{"provisioning_id":"p1","statusCode":204}"""),
        "/status-refused" to (202 to """{"provisioning_id":"p1","statusCode":409}"""),
        "/error" to (500 to "{}"),
    )
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
        createContext("/") { exchange ->
            requests += exchange.requestURI.path
            val (code, body) = answers.getValue(exchange.requestURI.path)
            val bytes = body.toByteArray()
            // The server's clock is years behind the device's.
            exchange.responseHeaders.set("Date", "Sat, 01 Jan 2000 00:00:00 GMT")
            exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }

    @After
    fun stopServer() = server.stop(0)

    /** The answer to a request, handed on as ApiClient hands it to the adapter that send gives it. */
    private fun answer(path: String) {
        val response = OkHttpClient().newCall(Request.Builder().url("http://localhost:${server.address.port}$path").build())
            .execute()
        ResponseCallbackAdapter(callback).onResult(response.code, response, response.message)
    }

    @Test
    fun sendingStopsAtTheHiddenHostThenAtTheHiddenHeaderNames() {
        // As the app starts, ApiClient has no base URL (hidden): it logs the request and never calls back.
        ApiResponseHandler.send("/empty", RemoteRequest(), callback)
        assertEquals(emptyList<Any>(), results)
        // With a client set up for this machine's server, the request's two header names are hidden (""),
        // which OkHttp refuses.
        val fields = listOf("httpClient", "baseUrl", "debugFlag").associateWith {
            ApiClient::class.java.getDeclaredField(it).apply { isAccessible = true }
        }
        val client = ApiClient.getInstance()
        fields["httpClient"]!!.set(client, OkHttpClient())
        fields["baseUrl"]!!.set(client, "http://localhost:${server.address.port}")
        fields["debugFlag"]!!.set(null, true)
        try {
            val refused = assertThrows(IllegalArgumentException::class.java) {
                ApiResponseHandler.send("/empty", RemoteRequest(), callback)
            }
            assertEquals("name is empty", refused.message)
        } finally {
            fields["httpClient"]!!.set(client, null)
            fields["baseUrl"]!!.set(client, null)
            fields["debugFlag"]!!.set(null, false)
        }
        assertEquals(emptyList<String>(), requests)
    }

    @Test
    fun answersAreMappedByStatusAndBodyAndTheClockCheckWaitsForItsHiddenHeader() {
        for (path in listOf("/empty", "/status-ok", "/status-refused", "/error")) answer(path)
        ResponseCallbackAdapter(callback).onResult(-1, null, "timeout")
        // The server's Date header is years off, but the header that the clock check reads has a hidden name, so
        // no answer gives INVALID_DATE_TIME.
        assertEquals(
            listOf(
                ORIGO_INTERNAL_IP_NO_ERROR to "",
                ORIGO_INTERNAL_IP_NO_ERROR to "",
                ORIGO_INTERNAL_IP_SERVER_ERROR to "",
                ORIGO_INTERNAL_IP_SERVER_ERROR to "",
                ORIGO_INTERNAL_IP_NETWORK_ERROR to "timeout",
            ),
            results
        )
    }
}
