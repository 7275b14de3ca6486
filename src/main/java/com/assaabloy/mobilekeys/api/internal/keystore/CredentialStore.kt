/*
 * Moves credential data kept in a private SharedPreferences file into a freshly encrypted form, as
 * one Synchronizer step. synchronize reads a counter entry and does work only when it is positive.
 * It then picks a KeyCipher, decrypts the stored blob and splits it into fixed-size records. Next
 * it re-encrypts those records with an Adler-32 checksum and commits them, and only after that
 * removes the old entries. Preference keys and log texts come from the companion's decoding
 * helpers, which call static methods found by reflection and cached under numeric keys.
 */
package com.assaabloy.mobilekeys.api.internal.keystore

import android.content.Context
import android.content.SharedPreferences
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.ReflectionHelper
import com.assaabloy.mobilekeys.api.internal.keystore.sync.Synchronizer
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import com.assaabloy.seos.access.internal.util.FluentOutputStream
import com.stringcipher.runtime.IndexCursor
import com.stringcipher.runtime.XorCursor
import java.io.IOException
import java.lang.reflect.Method
import java.util.Arrays
import java.util.zip.Adler32
import org.bouncycastle.asn1.ASN1ApplicationSpecific
import org.bouncycastle.asn1.ASN1InputStream

/**
 * Holds only the Context and a logger, so each synchronize call reads and writes the preferences
 * afresh.
 */
class CredentialStore(private val context: Context) : Synchronizer {
    /**
     * The logger comes from a reflective static call that takes this class as its argument, cached
     * under key -1993214679; if the lookup or call fails, construction throws the unwrapped cause.
     */
    private val logger = callHidden(
        -1993214679,
        { (ReflectionHelper.loadClass(43, 0.toChar(), 759) as Class<*>).getMethod("", Class::class.java) },
        CredentialStore::class.java
    ) as Log4KeysLogger

    @Throws(ApiException::class)
    override fun synchronize(): Synchronizer.Result {
        val encryptedStore = openPrefs(context)
        // A missing counter reads as 0, so a file that never held this entry ends in NOT_NEEDED
        // without being touched.
        val keyType = encryptedStore.getInt(countKeyName, 0)
        if (keyType > 0) {
            // The cipher is chosen before decrypting because both loadStoredBytes and saveState
            // need the same instance.
            val store = getOrCreateStore(encryptedStore)
            logger.warn(decodeChars("", 0).intern())
            val ams = loadStoredBytes(encryptedStore, store)
            // Null means the stored value and every fallback failed to decrypt; the preferences
            // are left unchanged.
            ams ?: run {
                logger.error(decodeChars("", 0).intern())
                return Synchronizer.Result.FAILED
            }
            val splittedAms = splitRecords(ams)
            // An empty result only occurs when splitRecords failed before it added the header
            // record, so nothing would be worth saving.
            if (!Arrays.equals(emptyArray<ByteArray>(), splittedAms)) {
                when (saveState(splittedAms, encryptedStore, store)) {
                    true -> {}
                    false -> {
                        logger.error(decodeIndexed(127, null, null, "").intern())
                        return Synchronizer.Result.FAILED
                    }
                }
            } else {
                logger.error(decodeIndexed(128, null, null, "").intern())
                return Synchronizer.Result.FAILED
            }
            // Old entries are removed only after saveState has committed. If this commit fails,
            // the new entries stay written beside the old ones and FAILED is returned.
            // extraKeyName is not among the removed keys.
            return when (clearPrefs(encryptedStore)) {
                true -> Synchronizer.Result.SYNCHRONIZED
                false -> Synchronizer.Result.FAILED // cannot clear prefs
            }
        }
        // Reached only when the counter is zero or negative.
        return Synchronizer.Result.NOT_NEEDED
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE.
     */
    private fun openPrefs(context: Context): SharedPreferences = context.getSharedPreferences(prefsName, 0)

    /**
     * Tries the value under extraKeyName first, then each fallback in array order, stopping at the
     * first that decrypts; returns null when none does.
     */
    private fun loadStoredBytes(sharedPreferences: SharedPreferences, aksCipher: KeyCipher): ByteArray? {
        with (sharedPreferences) {
            val ekeB64 = getString(userKeyName, null)
            val iv = getString(saltKeyName, null)
            var ams = decryptEntry(ekeB64, aksCipher, iv, getString(extraKeyName, null))
            if (ams == null) {
                // The stored value could not be decrypted; try the fixed fallback values instead
                for (fallback in fallbackKeyNames) {
                    ams = decryptEntry(ekeB64, aksCipher, iv, fallback)
                    if (ams != null) {
                        break
                    }
                }
            }
            return ams
        }
    }

    /**
     * Key and IV are both read in LEGACY mode. An ApiException is logged and turned into null so
     * the caller can try the next candidate; other exceptions propagate.
     */
    private fun decryptEntry(ekeB64: String?, aksCipher: KeyCipher, iv: String?, encryptedData: String?): ByteArray? {
        return try {
            val ekeDescriptor = EncryptedEntry.Mode.LEGACY
            aksCipher.decrypt(EncryptedEntry(ekeB64, ekeDescriptor, iv, ekeDescriptor, encryptedData))
        } catch (error: ApiException) {
            logger.error(decodeChars("", 0).intern(), error)
            null
        }
    }

    /**
     * Editor.commit writes synchronously and returns false when the write fails, which synchronize
     * maps to FAILED.
     */
    private fun clearPrefs(sharedPreferences: SharedPreferences): Boolean {
        with (sharedPreferences.edit()) {
            remove(userKeyName)
            remove(saltKeyName)
            remove(countKeyName)
            return commit()
        }
    }

    /**
     * Feeds every record, zero padding included, into one running Adler-32 in array order.
     * Example: a single record holding the byte 1 gives a = 1 + 1 = 2 and b = 0 + 2 = 2, so the
     * value is (2 << 16) | 2 = 131074.
     */
    private fun checksumOf(ams: Array<ByteArray>): Long {
        val adler = Adler32()
        adler.reset()
        for (record in ams) {
            adler.update(record, 0, record.size)
        }
        return adler.value
    }

    private fun saveState(ams: Array<ByteArray>, seEntryDescriptors: SharedPreferences, aksCipher: KeyCipher): Boolean {
        val checksum = checksumOf(ams)
        val keStorageValue = seEntryDescriptors.getString(decodeIndexed(127, null, null, "").intern(), null)
        val ekeB64 = seEntryDescriptors.getString(decodeChars("", 0).intern(), null)
        val keMaterial = if (ekeB64 != null) {
            val iv = seEntryDescriptors.getString(decodeChars("", 0).intern(), null)
            val ekeDescriptor = EncryptedEntry.Mode.LEGACY
            val isAsKeMaterialDescriptor = EncryptedEntry(ekeB64, ekeDescriptor, iv, ekeDescriptor, keStorageValue)
            aksCipher.decrypt(isAsKeMaterialDescriptor)
        } else null

        // The identifier is derived from the stored value, which may be null when getOrCreateStore
        // chose DefaultCipher.
        val keIdentifier = aksCipher.keyIdentifier(keStorageValue)
        val isAsKeMaterialDescriptor = aksCipher.encryptRecords(ams, keIdentifier)
        // Data, IV, identifier and checksum go into one editor, so the single commit below writes
        // them together or reports failure.
        with (seEntryDescriptors.edit()) {
            putString(
                decodeChars("", 0).intern(),
                isAsKeMaterialDescriptor.encodedData(EncryptedEntry.Mode.CURRENT)
            )
            putString(
                decodeChars("", 0).intern(),
                isAsKeMaterialDescriptor.encodedIv(EncryptedEntry.Mode.CURRENT)
            )
            putString(decodeIndexed(127, null, null, "").intern(), keIdentifier)
            putLong(decodeIndexed(126, null, null, "").intern(), checksum)

            // Key material is re-encrypted under the new identifier only when it was recovered
            // above; otherwise its entries are left as they were.
            if (keMaterial != null) {
                val keEntry = aksCipher.encrypt(keMaterial, keIdentifier)
                putString(decodeChars("", 0).intern(), keEntry.encodedKey())
                putString(decodeChars("", 0).intern(), keEntry.encodedKeyIv())
            }

            return commit()
        }
    }

    /**
     * A stored identifier selects the preferences-backed cipher; without one, a DefaultCipher over
     * a LogRouter for the context is built.
     */
    private fun getOrCreateStore(sharedPreferences: SharedPreferences): KeyCipher {
        return if (sharedPreferences.getString(decodeIndexed(127, null, null, "").intern(), null) != null) {
            wrapPrefs(sharedPreferences)
        } else {
            createStore()
        }
    }

    private fun wrapPrefs(sharedPreferences: SharedPreferences): KeyCipher = PrefsCipher(sharedPreferences)

    private fun createStore(): KeyCipher {
        return DefaultCipher(LogRouter(context))
    }

    /**
     * Record 0 is the first 134 bytes copied into a zeroed 512-byte buffer. The ASN.1 stream
     * starts at index 135, so byte 134 belongs to no record. Each following record is one
     * application-specific object with first byte 97, rebuilt and zero-padded to 32767 bytes.
     */
    private fun splitRecords(aggregatedAms: ByteArray): Array<ByteArray> {
        val records = mutableListOf<ByteArray>()
        try {
            val headerAtt = ByteArray(bufferSize)
            // copyOfRange pads with zeros when the input is shorter than 134 bytes, so the header
            // record is still produced.
            val headerBytes = Arrays.copyOfRange(aggregatedAms, 0, headerLength.toInt())
            for (i in headerBytes.indices) {
                headerAtt[i] = headerBytes[i]
            }
            records += headerAtt
            // For input shorter than 135 bytes this throws. The outer catch then returns just the
            // header record.
            val amsBytes = Arrays.copyOfRange(aggregatedAms, headerLength + 1, aggregatedAms.size)
            val decoder = ASN1InputStream(amsBytes)
            try {
                var obj = decoder.readObject()
                // Stops at end of stream (null), at any non-application-specific object, or at an
                // encoding whose first byte is not 97.
                while (obj != null && obj is ASN1ApplicationSpecific) {
                    val first = obj.encoded[0]
                    if (first != 97.toByte()) break
                    val entryAtt = ByteArray(maxEntrySize)
                    val entryBytesOut = FluentOutputStream()
                    val tag: Byte = 97
                    val content = obj.contents
                    // The entry is rebuilt from its contents as tag 97, a length written by
                    // writeLength with argument 2, then the content bytes.
                    entryBytesOut.write(tag)
                    entryBytesOut.writeLength(content.size, 2)
                    entryBytesOut.write(content)
                    val entryBytes = entryBytesOut.toByteArray()
                    // An entry longer than 32767 bytes overflows entryAtt. The outer catch keeps
                    // the records gathered so far.
                    for (i in entryBytes.indices) {
                        entryAtt[i] = entryBytes[i]
                    }
                    records += entryAtt
                    obj = decoder.readObject()
                }
            } catch (error: IOException) {
                logger.error(decodeChars("", 0).intern(), records.size, amsBytes.size)
            }
        } catch (error: Exception) {
            logger.error(decodeIndexed(127, null, null, "").intern(), error)
        }
        // The result holds the header plus every entry parsed before a stop or failure.
        return records.toTypedArray()
    }

    companion object {
        /**
         * Parameters read only by the decoding helpers below.
         */
        private val methodNameTable: ByteArray? = byteArrayOf()
        private val stringKey: Long = -7133246832162298450L
        private val decodeFromChars: Boolean = true
        private val decodeFromBytes: Boolean = true
        private val charTable: CharArray? = charArrayOf()
        private val tableSeed: Int = -1530611788

        /**
         * Sizes used by splitRecords: header bytes taken, header record size, and entry record
         * size.
         */
        private const val headerLength: Short = 134
        private const val bufferSize = 512
        private const val maxEntrySize = 32767
        /**
         * Each preference key name is decoded once, when the companion is initialised.
         */
        private val prefsName = decodeChars("", 0).intern()
        private val userKeyName = decodeIndexed(127, null, null, "").intern()
        private val saltKeyName = decodeIndexed(127, null, null, "").intern()
        private val countKeyName = decodeIndexed(127, null, null, "").intern()
        private val extraKeyName = decodeIndexed(127, null, null, "").intern()
        private val fallbackKeyNames = arrayOf(
            decodeIndexed(127, null, null, "").intern(),
            decodeChars("", 0).intern(),
            decodeIndexed(127, null, null, "").intern()
        )

        // Looks up a static method through the shared reflection cache and calls it,
        // rethrowing the underlying cause of a reflective failure.
        private fun callHidden(key: Int, lookup: () -> Method, vararg args: Any?): Any? {
            try {
                val cache = ReflectionHelper.methodCache
                // The lookup lambda runs only on a cache miss, and the Method it returns is stored
                // under the same key for later calls.
                var method = cache[key]
                if (method == null) {
                    method = lookup()
                    cache[key] = method
                }
                return (method as Method).invoke(null, *args)
            } catch (error: Throwable) {
                throw error.cause ?: error
            }
        }

        // Decodes a string whose characters were scrambled with the long key; the first four chars are a header.
        private fun decodeChars(encoded: String?, seed: Int): String {
            val chars = encoded?.toCharArray()
            val cursor = XorCursor()
            // The working array comes from XorCursor.prepare, using a key derived from stringKey
            // and the seed; its first four chars serve as the header.
            val decoded = XorCursor.prepare(stringKey xor 0xb77352733ff461b0UL.toLong(), chars, seed)
            cursor.position = 4
            while (cursor.position < decoded.size) {
                val position = cursor.position
                cursor.index = position - 4
                // Each char past the header is XORed with header char position % 4. The result,
                // the char's index past the header and stringKey go to a reflective static method
                // whose return value replaces the char.
                val mixed = (decoded[position].code xor decoded[position % 4].code).toLong()
                decoded[position] = callHidden(
                    524289843,
                    {
                        (ReflectionHelper.loadClass(20, 12688.toChar(), 2311) as Class<*>).getMethod(
                            decodeMethodName(0, 16, 0), Long::class.java, Long::class.java, Long::class.java
                        )
                    },
                    mixed, cursor.index.toLong(), stringKey
                ) as Char
                // The cursor is advanced by a reflective call that gets it as both arguments; the
                // loop ends only if that call moves position forward.
                callHidden(
                    194249927,
                    {
                        (ReflectionHelper.loadClass(19, 59260.toChar(), 1624) as Class<*>).getMethod(
                            decodeMethodName(0, 19, 0), Any::class.java, Any::class.java
                        )
                    },
                    cursor, cursor
                )
            }
            // Input shorter than four chars yields an empty result instead of a negative-length
            // String.
            return if (decoded.size < 4) "" else String(decoded, 4, decoded.size - 4)
        }

        // Decodes a string by looking its characters up, in reverse order, in the character table.
        @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
        private fun decodeIndexed(offset: Int, indices: IntArray?, encodedChars: String?, encodedBytes: String?): String {
            // Empty byte input returns an empty string before any table or reflection work.
            if (encodedBytes?.isEmpty() == true) return ""
            val bytes = if (encodedBytes != null) (encodedBytes as java.lang.String).getBytes("") else null
            val chars = encodedChars?.toCharArray()
            val cursor = IndexCursor()
            var table = charTable
            // The whole table is remapped through a reflective per-char method on every call; the
            // result is not kept between calls.
            if (table != null) {
                val mapped = CharArray(table.size)
                for (index in table.indices) {
                    mapped[index] = callHidden(
                        476874031,
                        {
                            (ReflectionHelper.loadClass(17, 39837.toChar(), 911) as Class<*>)
                                .getMethod("", Int::class.java)
                        },
                        table[index].code
                    ) as Char
                }
                table = mapped
            }
            // One shift value, derived from tableSeed by a reflective call, is subtracted from
            // every output char.
            val shift = callHidden(
                84440876,
                {
                    (ReflectionHelper.loadClass(20, 0.toChar(), 2252) as Class<*>)
                        .getMethod(decodeMethodName(0, 2, 0), Int::class.java)
                },
                tableSeed
            ) as Int
            val advanceLookup = {
                (ReflectionHelper.loadClass(19, 0.toChar(), 2233) as Class<*>).getMethod(
                    decodeMethodName(0, 0, 0), Any::class.java, Any::class.java
                )
            }
            // Branches are chosen by the companion flags. With decodeFromBytes true, as set above,
            // this byte branch is the one taken.
            if (decodeFromBytes) {
                cursor.length = bytes!!.size
                val decoded = CharArray(cursor.length)
                cursor.position = 0
                while (cursor.position < cursor.length) {
                    val position = cursor.position
                    // Reads input back to front: with length 3, output 0 uses bytes[2], output 2
                    // uses bytes[0]. Each byte plus offset indexes the table, then the shift is
                    // subtracted.
                    decoded[position] = (table!![bytes[cursor.length - 1 - position] + offset].code - shift).toChar()
                    callHidden(-79246954, advanceLookup, cursor, cursor)
                }
                return String(decoded)
            }
            // The int-index branch runs only when both flags are false, and it subtracts offset
            // instead of adding it.
            if (!decodeFromChars) {
                cursor.length = indices!!.size
                val decoded = CharArray(cursor.length)
                cursor.position = 0
                while (cursor.position < cursor.length) {
                    val position = cursor.position
                    decoded[position] = (table!![indices[cursor.length - 1 - position] - offset].code - shift).toChar()
                    // This branch moves the cursor itself instead of through the reflective
                    // advance used by the other two.
                    cursor.position = position + 1
                }
                return String(decoded)
            }
            cursor.length = chars!!.size
            val decoded = CharArray(cursor.length)
            cursor.position = 0
            while (cursor.position < cursor.length) {
                val position = cursor.position
                decoded[position] = (table!![chars[cursor.length - 1 - position].code - offset].code - shift).toChar()
                callHidden(-79246954, advanceLookup, cursor, cursor)
            }
            return String(decoded)
        }

        // Builds the name of a reflectively called method from the method name table.
        private fun decodeMethodName(s: Short, b: Byte, b1: Byte): String {
            val table = methodNameTable
            // Output length is 1 − 2s and the last index is −2s. With s = 0 the loop writes one
            // char and returns before reading the table.
            val doubled = s * 2
            var tablePosition = 3 - b1 * 2
            var value = b + 97
            val out = ByteArray(1 - doubled)
            val lastIndex = 0 - doubled
            var index = 0
            // Without a table, the first value is shifted by the last index instead.
            if (table == null) {
                value = lastIndex + value
            }
            while (true) {
                tablePosition++
                out[index] = value.toByte()
                if (index == lastIndex) {
                    // Each byte is read as unsigned, so values 128–255 become chars of the same
                    // code and not negative ones.
                    return String(CharArray(out.size) { (out[it].toInt() and 0xFF).toChar() })
                }
                index++
                value += table!![tablePosition]
            }
        }
    }
}
