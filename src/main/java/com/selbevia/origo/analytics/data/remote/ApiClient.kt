package com.selbevia.origo.analytics.data.remote

import com.guard.runtime.CharCipher
import com.guard.runtime.reflect.ReflectionCache
import com.selbevia.origo.analytics.presentation.EventTrackerBuilder
import mm.u_2
import qp.g_2
import qp.l_2
import qp.m_2
import qp.n_2
import qp.v_2
import qp.z_2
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

        fun getInstance(config: EventTrackerBuilder): ApiClient {
            if (instance == null) {
                instance = ApiClient(config, false)
            }
            return instance ?: throw NullPointerException(decrypt("", 1).intern())
        }

        // Decodes an encoded string; each character is transformed through reflectively resolved helpers.
        private fun decrypt(encrypted: String, seed: Int): String {
            val cipher = CharCipher()
            val decoded = CharCipher.prepare(KEY xor 0xf18fb05350ea61b9UL.toLong(), encrypted.toCharArray(), seed)
            cipher.cursor = 4
            while (cipher.cursor < decoded.size) {
                val position = cipher.cursor
                cipher.offset = position - 4
                val mixed = (decoded[position].code xor decoded[position % 4].code).toLong()
                try {
                    val methods = ReflectionCache.methods
                    var transform = methods[-1548376856]
                    if (transform == null) {
                        val owner = ReflectionCache.loadClass(19, 1154, '\u0000') as Class<*>
                        val longType = Long::class.javaPrimitiveType
                        transform = owner.getMethod(decodeName(0, 0, 0), longType, longType, longType)
                        methods[-1548376856] = transform
                    }
                    decoded[position] = (transform as Method).invoke(null, mixed, (position - 4).toLong(), KEY) as Char
                    var advance = methods[1589161007]
                    if (advance == null) {
                        val owner = ReflectionCache.loadClass(19, 714, '\u0000') as Class<*>
                        advance = owner.getMethod(decodeName(1, 0, 0), Any::class.java, Any::class.java)
                        methods[1589161007] = advance
                    }
                    (advance as Method).invoke(null, cipher, cipher)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            return String(decoded, 4, decoded.size - 4)
        }

        // Builds a method name from the name table.
        private fun decodeName(first: Int, length: Int, offset: Int): String {
            var index = 3 - offset * 2
            var value = 101 - first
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
    private val clientBuilder: z_2.a_2 = z_2.a_2()
    private val cookieJar: MemoryCookieJar = MemoryCookieJar()
    val client: z_2
        get() {
            return clientBuilder.c()
        }
    init {
        var host = ""
        try {
            host = URL(config.environment.baseUrl).host
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        }

        clientBuilder.apply {
            f(5000L, TimeUnit.MILLISECONDS)
            U(15000L, TimeUnit.MILLISECONDS)
            X(5000L, TimeUnit.MILLISECONDS)
            j(true)
            k(true)
            V(true)
            i(cookieJar)
            a(RetryInterceptor(config))
            e(g_2.a_2().a(host, config.environment.sslCertificatePin).b())
        }
        val connectionSpec = l_2.a_2(l_2.i).a()

        if (!debug) {
            clientBuilder.h(u_2.e(connectionSpec))
        }
    }

    class MemoryCookieJar internal constructor() : n_2 {

        private val cookies = HashMap<Any?, List<m_2>>()

        override fun saveFromResponse(url: v_2, cookies: List<m_2>) {
            this.cookies[url.i()] = cookies
        }

        override fun loadForRequest(url: v_2): List<m_2> {
            return cookies[url.i()] ?: ArrayList()
        }
    }
}
