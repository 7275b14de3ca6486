/*
 * Configures one shared OkHttp client builder for the analytics endpoint. The constructor takes
 * the host from the environment's base URL for certificate pinning, then adds timeouts, redirect
 * and retry settings, an in-memory cookie jar and a RetryInterceptor. getInstance creates the
 * instance on its first call and returns that same instance afterwards. Each read of client builds
 * a new OkHttpClient from that builder.
 */
package com.selbevia.origo.analytics.data.remote

import com.guard.runtime.CharCipher
import com.guard.runtime.reflect.ReflectionCache
import com.selbevia.origo.analytics.presentation.EventTrackerBuilder
import okhttp3.CertificatePinner
import okhttp3.ConnectionSpec
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import java.lang.reflect.Method
import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.TimeUnit

internal class ApiClient private constructor(
        private val config: EventTrackerBuilder,
        private val debug: Boolean
) {
    companion object {
        private const val KEY: Long = -4196484388677915052L
        private val NAME_TABLE = byteArrayOf()

        @Volatile
        private var instance: ApiClient? = null

        /**
         * Only the first call's config is used; later configs are ignored because the cached
         * instance is returned.
         */
        fun getInstance(config: EventTrackerBuilder): ApiClient {
            if (instance == null) {
                instance = ApiClient(config, false)
            }
            return instance ?: throw NullPointerException(decrypt("", 1).intern())
        }

        // Decodes an encoded string; each character is transformed through reflectively resolved helpers.
        private fun decrypt(encrypted: String, seed: Int): String {
            val cipher = CharCipher()
            // Characters 0 to 3 of decoded are a header: the loop starts at index 4 and XORs each
            // character with header character position % 4 before transforming it.
            val decoded = CharCipher.prepare(KEY xor 0xf18fb05350ea61b9UL.toLong(), encrypted.toCharArray(), seed)
            cipher.cursor = 4
            while (cipher.cursor < decoded.size) {
                val position = cipher.cursor
                cipher.offset = position - 4
                val mixed = (decoded[position].code xor decoded[position % 4].code).toLong()
                try {
                    val methods = ReflectionCache.methods
                    // Resolved Methods are cached in ReflectionCache.methods under fixed keys, so
                    // the class load and getMethod lookup happen only on first use.
                    var transform = methods[-1548376856]
                    if (transform == null) {
                        val owner = ReflectionCache.loadClass(19, 1154, '\u0000') as Class<*>
                        val longType = Long::class.javaPrimitiveType
                        transform = owner.getMethod(decodeName(0, 0, 0), longType, longType, longType)
                        methods[-1548376856] = transform
                    }
                    // The transform gets the mixed value, the index counted past the header, and
                    // KEY, and its result replaces the character in place.
                    decoded[position] = (transform as Method).invoke(null, mixed, (position - 4).toLong(), KEY) as Char
                    var advance = methods[1589161007]
                    if (advance == null) {
                        val owner = ReflectionCache.loadClass(19, 714, '\u0000') as Class<*>
                        advance = owner.getMethod(decodeName(1, 0, 0), Any::class.java, Any::class.java)
                        methods[1589161007] = advance
                    }
                    (advance as Method).invoke(null, cipher, cipher)
                } catch (e: Throwable) {
                    // Method.invoke wraps exceptions thrown by the target in
                    // InvocationTargetException, so its cause is rethrown here.
                    throw e.cause ?: e
                }
            }
            // The header is dropped, so the result has decoded.size - 4 characters.
            return String(decoded, 4, decoded.size - 4)
        }

        // Builds a method name from the name table.
        private fun decodeName(first: Int, length: Int, offset: Int): String {
            var index = 3 - offset * 2
            var value = 101 - first
            // With length 0, as in both calls here, size is 1, so the loop returns after writing
            // the first byte and never reads NAME_TABLE.
            val size = 1 - length * 2
            val bytes = ByteArray(size)
            var written = 0
            while (true) {
                index++
                bytes[written++] = value.toByte()
                if (written == size) {
                    return String(bytes, Charsets.ISO_8859_1)
                }
                value = -NAME_TABLE[index] + value
            }
        }
    }
    private val clientBuilder: OkHttpClient.Builder = OkHttpClient.Builder()
    private val cookieJar: MemoryCookieJar = MemoryCookieJar()
    /**
     * Each access calls build(), so two reads return two separate client objects.
     */
    val client: OkHttpClient
        get() {
            return clientBuilder.build()
        }
    init {
        var host = ""
        try {
            // If the base URL is malformed, the stack trace is printed and host stays empty for
            // the pin below.
            host = URL(config.getEnvironment().baseUrl).host
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        }

        clientBuilder.apply {
            connectTimeout(5000L, TimeUnit.MILLISECONDS)
            readTimeout(15000L, TimeUnit.MILLISECONDS)
            writeTimeout(5000L, TimeUnit.MILLISECONDS)
            followRedirects(true)
            followSslRedirects(true)
            retryOnConnectionFailure(true)
            cookieJar(cookieJar)
            addInterceptor(RetryInterceptor(config))
            // Only the base URL's host gets a pin, so requests to other hosts are not checked
            // against sslCertificatePin.
            certificatePinner(CertificatePinner.Builder().add(host, config.getEnvironment().sslCertificatePin).build())
        }
        val connectionSpec = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).build()

        // With debug true, the builder keeps OkHttp's default connection specs instead of only
        // MODERN_TLS.
        if (!debug) {
            clientBuilder.connectionSpecs(listOf(connectionSpec))
        }
    }

    class MemoryCookieJar internal constructor() : CookieJar {

        /**
         * Keys are host names, so all paths and ports on one host share one cookie list held only
         * in memory.
         */
        private val cookies = HashMap<Any?, List<Cookie>>()

        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
            // Each response replaces the host's whole list, so a response with an empty list
            // clears that host's cookies.
            this.cookies[url.host] = cookies
        }

        override fun loadForRequest(url: HttpUrl): List<Cookie> {
            return cookies[url.host] ?: ArrayList()
        }
    }
}
