/*
 * Tests the ApiClient singleton. getInstance must return one shared instance, and dispatch with
 * the given arguments must fail in OkHttp with "Invalid pattern: ". An unconfigured client must
 * not call back. Private fields are set by reflection to give the client an OkHttpClient and a
 * local HttpServer as its base URL. Requests sent through enqueue and execute must then report the
 * server's status and response, or -1 and null once the server is down. The finally block resets
 * those fields, because the singleton outlives the test and other tests expect it unconfigured.
 */
package app.network

import com.selbevia.origo.network.apiendpoint.OrigoApiEndpoint
import com.sun.net.httpserver.HttpServer
import okhttp3.OkHttpClient
import okhttp3.Response
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ApiClientTest {

    /**
     * A POST to /passes with a chosen body and headers, so the test can see what reaches the
     * server.
     */
    private class Post(body: String, headers: List<Pair<String, String>>) : OrigoApiEndpoint("/passes", headers) {
        override val body = body
        override val httpMethod = HttpMethod.POST
    }

    /**
     * Holds the three values passed to an enqueue callback.
     */
    private class Result(val code: Int, val response: Response?, val message: String?)

    /**
     * enqueue waits up to 5 seconds for the callback and returns null if none arrives. The latch
     * makes the value written on the callback thread visible here.
     */
    private fun enqueue(client: ApiClient, endpoint: OrigoApiEndpoint): Result? {
        val done = CountDownLatch(1)
        var result: Result? = null
        client.enqueue(endpoint) { code, response, message -> result = Result(code, response, message); done.countDown() }
        done.await(5, TimeUnit.SECONDS)
        return result
    }

    @Test
    fun setUpStopsAtTheHiddenHostAndPinAndAnUnconfiguredClientNeverCallsBack() {
        val client = ApiClient.getInstance()
        assertSame(client, ApiClient.getInstance())
        // Every environment's base URL and pin are hidden (""): OkHttp refuses to pin an empty host.
        val refused = assertThrows(IllegalArgumentException::class.java) {
            // Only the thrown exception type and its message are checked.
            ApiClient.dispatch(arrayOf(client, 8), -1874749727, 1874749727, 8)
        }
        assertEquals("Invalid pattern: ", refused.message)
        var called = false
        // called is checked right after the call returns.
        client.enqueue(OrigoApiEndpoint("/x")) { _, _, _ -> called = true }
        assertTrue(!called)
    }

    @Test
    fun requestsReportTheServersAnswerOrTheFailureToTheirCallbacks() {
        val seen = mutableListOf<String>()
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        // Records the method, URI, X-Key header (null when the header is absent) and body, then
        // replies 201 with no body (-1 length).
        server.createContext("/") { exchange ->
            seen += "${exchange.requestMethod} ${exchange.requestURI} ${exchange.requestHeaders.getFirst("X-Key")} " +
                exchange.requestBody.readBytes().decodeToString()
            exchange.sendResponseHeaders(201, -1)
            exchange.close()
        }
        server.start()
        val client = ApiClient.getInstance()
        // What dispatch sets up with the real base URL (hidden): a client and a base URL, here this machine's server.
        val fields = listOf("httpClient", "baseUrl", "debugFlag").associateWith {
            ApiClient::class.java.getDeclaredField(it).apply { isAccessible = true }
        }
        fields["httpClient"]!!.set(client, OkHttpClient())
        fields["baseUrl"]!!.set(client, "http://localhost:${server.address.port}")
        // debugFlag is set on null, so it is a static field shared by all instances.
        fields["debugFlag"]!!.set(null, true)
        try {
            val answered = enqueue(client, Post("{\"a\":1}", listOf("X-Key" to "k1")))!!
            assertEquals(201, answered.code)
            assertEquals(201, answered.response!!.code)
            // A POST with an empty body is still sent as POST, as the recorded "POST /passes null
            // " line shows.
            assertEquals(201, enqueue(client, Post("", emptyList()))!!.code)
            var executed: Pair<Int, Response?>? = null
            // execute reports before it returns, since executed is read on the next line.
            client.execute(OrigoApiEndpoint("/status")) { code, response -> executed = code to response }
            assertEquals(201, executed!!.first)
            assertEquals(listOf("POST /passes k1 {\"a\":1}", "POST /passes null ", "GET /status null "), seen)

            // With the server stopped, both enqueue and execute report -1 and a null response
            // instead of throwing.
            server.stop(0)
            val failed = enqueue(client, OrigoApiEndpoint("/status"))!!
            assertEquals(-1, failed.code)
            assertNull(failed.response)
            client.execute(OrigoApiEndpoint("/status")) { code, response -> executed = code to response }
            assertEquals(-1 to null, executed)
        } finally {
            server.stop(0)
            // Restores the unconfigured state so other tests using the singleton see no client or
            // base URL.
            fields["httpClient"]!!.set(client, null)
            fields["baseUrl"]!!.set(client, null)
            fields["debugFlag"]!!.set(null, false)
        }
    }
}
