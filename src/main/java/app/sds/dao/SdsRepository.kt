/*
 * Keeps key/value entries in the MelSdsDao cache with each value encrypted by one shared
 * SecureStorageCipher, and reads them back as size-capped upload batches. storeEntry encrypts the
 * value's text form and stores it. loadEntities reads up to a limit of rows, decrypts and parses
 * each one as JSON, and may fill in one field from SecurePrefs. It stops once the batch passes its
 * byte cap and returns the kept rows, a JSON array payload and their keys together in a Bundle2.
 * The companion starts getAll from an argument array and holds decodeString, which turns its
 * inputs into the JSON field names and preference keys used by loadEntities.
 */
package app.sds.dao

import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selbevia.origo.analytics.data.sds.common.MelMobileKeysException
import com.selbevia.origo.analytics.data.sds.common.SecurePrefs
import com.selbevia.origo.analytics.data.sds.common.SecureStorageCipher
import com.selbevia.origo.analytics.data.sds.roomdb.MelSdsEntity
import com.selbevia.origo.analytics.utils.img
import com.selbevia.origo.analytics.utils.utf8Length
import com.strings.decoder.CipherState
import com.strings.decoder.reflect.ClassResolver
import java.lang.reflect.Method
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import org.json.JSONArray
import org.json.JSONObject
import app.bundle.Bundle2

class SdsRepository(private val cache: MelSdsDao) {

        /**
         * One cipher instance serves both directions: storeEntry encrypts with it and loadEntities
         * decrypts with it, so rows can only be read back by the same SecureStorageCipher setup.
         */
        private val sdsHelper = SecureStorageCipher()

        suspend fun getAll() = cache.getAll()

        /**
         * The timestamp is handed to deleteById unchanged as the identifier of the row to remove.
         */
        suspend fun clearBefore(timestamp: Long) {
            cache.deleteById(timestamp)
        }

        // The list holds the keys of uploaded rows: they are deleted.
        suspend fun insertAll(list: List<Any?>) {
            cache.deleteByIds(list.map { it as String? })
        }

        suspend fun deleteAll() = clearAll()

        /**
         * Forwards to storeEntry, so the value is encrypted and the source passed through img()
         * before the row reaches the cache.
         */
        suspend fun insert(key: String, value: Any, timestamp: Long, source: String) = storeEntry(key, value, timestamp, source)

        suspend fun delete(key: String) = removeKey(key)

        suspend fun removeKey(key: String) {
            cache.deleteByKey(key)
        }

        suspend fun clearAll() {
            cache.deleteAll()
        }

        /**
         * Collects three parallel results for one batch: decrypted entities, a JSON array string
         * of the parsed objects, and the row keys. A caller can send the payload and then pass the
         * keys to insertAll to delete exactly those rows.
         */
        suspend fun loadEntities(limit: Int): Bundle2 {
            val entities = mutableListOf<MelSdsEntity>()
            var jsonObjects = arrayOf<JSONObject>()
            val keys = mutableListOf<String>()
            var totalSize = 0
            // The DAO applies the limit, so at most limit rows are examined, and fewer are kept if
            // the size cap is reached first.
            val all = cache.getEntities(limit)
            for (item in all) {
                try {
                    // A null result from decryptValue becomes an empty string before parsing.
                    val jsonString = sdsHelper.decryptValue(item.value)
                    val jsonObj = JSONObject(jsonString ?: "")
                    // The field lookup only happens when the object already has the decoded name,
                    // so rows without it pass through unchanged.
                    if (jsonObj.has(decodeString((104 - TextUtils.indexOf("", '0', 0, 0)).toByte(), 6 - Color.red(0), "").intern())) {
                        val fileContent = jsonObj.getString(
                            decodeString(
                                (Gravity.getAbsoluteGravity(0, 0) + 105).toByte(),
                                6 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                                ""
                            ).intern()
                        )
                        // Only a missing or empty field value triggers the fallback; a non-empty
                        // value is kept as stored.
                        if (fileContent.isNullOrEmpty()) {
                            val stored = SecurePrefs.getString(
                                decodeString((Color.blue(0) + 38).toByte(), 16 - Gravity.getAbsoluteGravity(0, 0), "").intern(),
                                ""
                            )
                            // An empty or absent stored value leaves the object untouched, so the
                            // field is never overwritten with an empty string.
                            if (!stored.isNullOrEmpty()) {
                                val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                                val targetKey = decodeString(
                                    ((if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 105).toByte(),
                                    (ViewConfiguration.getKeyRepeatDelay() shr 16) + 6,
                                    ""
                                ).intern()
                                val sourceKey = decodeString(
                                    (KeyEvent.normalizeMetaState(0) + 38).toByte(),
                                    KeyEvent.keyCodeFromString("") + 16,
                                    ""
                                ).intern()
                                // The object is changed in memory only, so the payload carries the
                                // added field while the encrypted row in the cache keeps its
                                // original value.
                                jsonObj.put(targetKey, SecurePrefs.getString(sourceKey, ""))
                            }
                        }
                    }

                    // The size is added before the cap check, so the row that crosses the limit is
                    // measured but not kept. For example, a running total of 1,000,000 plus a
                    // 50,000-byte object gives 1,050,000, which is over 1,047,552, so the loop
                    // breaks and that row stays in the cache for a later batch.
                    totalSize += jsonObj.utf8Length()
                    // The cap is 1023 × 1024 bytes of UTF-8 JSON. Only the parsed objects are
                    // counted, not the array brackets or commas that join them.
                    if (totalSize < 1047552) { // batch size limit
                        keys += item.key
                        jsonObjects += jsonObj
                        if (jsonString != null) {
                            // The entity holds the decrypted JSON text, not the object with the
                            // added field, and it is added only when decryption gave non-null
                            // text. The entities list can therefore be shorter than keys.
                            entities += (MelSdsEntity(item.key, jsonString, item.timestamp, item.source))
                        }
                    } else {
                        break
                    }
                } catch (e: MelMobileKeysException) {
                    // A key error on one row does not end the batch: the key goes to
                    // handleCorruptEntry and the loop moves on to the next row.
                    SecurePrefs.handleCorruptEntry(item.key)
                }
            }

            // The array keeps the rows in the order the DAO returned them.
            val payload = JSONArray(jsonObjects).toString()
            return Bundle2(entities, payload, keys)
        }

        /**
         * The value's toString() text is what gets encrypted. Callers passing non-string objects
         * therefore get back whatever text form that type produces.
         */
        suspend fun storeEntry(key: String, value: Any, timestamp: Long, source: String) {
            val encryptedValue = sdsHelper.encryptString(value.toString())
            // The source is stored only after passing through img(), and loadEntities returns this
            // stored form, not the caller's original source.
            val hashKey = source.img()
            cache.insert(
                MelSdsEntity(
                    key = key,
                    value = encryptedValue,
                    timestamp = timestamp,
                    source = hashKey
                )
            )
        }

        companion object {
            // The count (getAll) for callers holding a repository and a continuation.
            @JvmStatic
            fun dispatch(args: Array<Any?>, tag: Int, check: Int, identity: Int): Any? =
                (args[0] as SdsRepository)::getAll.startCoroutineUninterceptedOrReturn(args[1] as Continuation<Int?>)

            /**
             * Starts the same coroutine as dispatch with the same argument array.
             */
            @JvmStatic
            fun resumeFromBridge(args: Array<Any?>, tag: Int, check: Int, identity: Int): Any? = dispatch(args, tag, check, identity)

            /**
             * decodeString passes each char of this table through the reflected mapping method to
             * build the lookup grid that pairs of chars are read from.
             */
            private val cipherTable = charArrayOf()
            /**
             * Sent through the same mapping method; the resulting char code becomes key, the row
             * width of the grid.
             */
            private val cipherKey: Char = '\uc65e'
            /**
             * Read by decodeName as a run of differences after the first byte.
             */
            private val nameBytes: ByteArray? = byteArrayOf()

            // Decodes an obfuscated string literal: digraph substitution over the mapped table, then XOR with 0x359a.
            private fun decodeString(shift: Byte, length: Int, encoded: String): String {
                // Returns at once for empty input, before any reflection runs.
                if (encoded.isEmpty()) return ""
                val input = encoded.toCharArray()
                val state = CipherState()
                var table = cipherTable
                val mappedTable = CharArray(table.size)
                for (index in table.indices) {
                    // Each table char is mapped through one static method found by reflection. The
                    // Method is cached in ClassResolver.methodCache under a fixed id, so the class
                    // lookup runs only on the first miss.
                    mappedTable[index] = try {
                        val methods = ClassResolver.methodCache
                        var method = methods[-1255240849]
                        if (method == null) {
                            val type = ClassResolver.resolveClass(
                                18 - (ViewConfiguration.getPressedStateDuration() shr 16),
                                TextUtils.getOffsetBefore("", 0) + 620,
                                (View.getDefaultSize(0, 0) + 42851).toChar()
                            ) as Class<*>
                            method = type.getMethod(decodeName(0, 0, 0), Int::class.javaPrimitiveType)
                            methods[-1255240849] = method
                        }
                        (method as Method).invoke(null, table[index].code) as Char
                    } catch (e: Throwable) {
                        // A failure inside the reflected method arrives wrapped in an
                        // InvocationTargetException; throwing the cause passes the original
                        // exception to the caller.
                        throw e.cause ?: e
                    }
                }
                table = mappedTable

                val key: Int = try {
                    val methods = ClassResolver.methodCache
                    var method = methods[-1255240849]
                    if (method == null) {
                        val quarterSeconds = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val type = ClassResolver.resolveClass(
                            18 - (if (quarterSeconds > 0.0) 1 else if (quarterSeconds == 0.0) 0 else -1),
                            KeyEvent.keyCodeFromString("") + 620,
                            (View.getDefaultSize(0, 0) + 42851).toChar()
                        ) as Class<*>
                        method = type.getMethod(decodeName(0, 0, 0), Int::class.javaPrimitiveType)
                        methods[-1255240849] = method
                    }
                    ((method as Method).invoke(null, cipherKey.code) as Char).code
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                val output = CharArray(length)
                val pairedLength: Int
                // With an odd length the last char has no partner, so it is only shifted down by
                // shift and the pair loop stops one char earlier.
                if (length % 2 != 0) {
                    pairedLength = length - 1
                    output[pairedLength] = (input[pairedLength].code - shift).toChar()
                } else {
                    pairedLength = length
                }
                if (pairedLength > 1) {
                    var position = 0
                    // Reads the input two chars at a time, with state.index marking the pair
                    // start. The reflected helpers read and write the same CipherState, so the
                    // order of these steps matters.
                    while (true) {
                        state.index = position
                        var current = state.index
                        if (current >= pairedLength) {
                            break
                        }
                        val first = input[current]
                        state.first = first
                        val second = input[current + 1]
                        state.second = second
                        // A pair of equal chars is not looked up in the grid; each char is shifted
                        // down by shift, just like the odd last char.
                        if (first == second) {
                            output[current] = (first.code - shift).toChar()
                            current++
                            output[current] = (second.code - shift).toChar()
                        } else {
                            // This helper is given state and key and returns the first char's
                            // column; it also sets the row and column fields that the code below
                            // reads from state.
                            val column: Int = try {
                                val methods = ClassResolver.methodCache
                                var method = methods[1623062197]
                                if (method == null) {
                                    val flingValue = (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 17
                                    val elapsedRealtime = SystemClock.elapsedRealtime()
                                    val type = ClassResolver.resolveClass(
                                        flingValue,
                                        (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) + 1192,
                                        (18009 - (ViewConfiguration.getJumpTapTimeout() shr 16)).toChar()
                                    ) as Class<*>
                                    val intType = Int::class.javaPrimitiveType
                                    method = type.getMethod(
                                        "",
                                        Any::class.java, Any::class.java, intType,
                                        Any::class.java, Any::class.java, intType,
                                        Any::class.java, Any::class.java, intType,
                                        Any::class.java, Any::class.java, intType,
                                        Any::class.java
                                    )
                                    methods[1623062197] = method
                                }
                                (method as Method).invoke(
                                    null,
                                    state, state, key,
                                    state, state, key,
                                    state, state, key,
                                    state, state, key,
                                    state
                                ) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val secondColumn = state.secondColumn
                            // Same column: a second helper gives the first char's grid index, and
                            // the second index is computed here as row × key + column.
                            if (column == secondColumn) {
                                val firstIndex: Int = try {
                                    val methods = ClassResolver.methodCache
                                    var method = methods[915455915]
                                    if (method == null) {
                                        val type = ClassResolver.resolveClass(
                                            (Process.myPid() shr 22) + 15,
                                            Color.green(0) + 33,
                                            Gravity.getAbsoluteGravity(0, 0).toChar()
                                        ) as Class<*>
                                        val intType = Int::class.javaPrimitiveType
                                        method = type.getMethod(
                                            "",
                                            Any::class.java, Any::class.java, intType, intType,
                                            Any::class.java, Any::class.java, intType, intType,
                                            Any::class.java, intType, Any::class.java
                                        )
                                        methods[915455915] = method
                                    }
                                    (method as Method).invoke(
                                        null,
                                        state, state, key, key,
                                        state, state, key, key,
                                        state, key, state
                                    ) as Int
                                } catch (e: Throwable) {
                                    throw e.cause ?: e
                                }
                                val secondIndex = state.secondRow * key + state.secondColumn
                                val index = state.index
                                output[index] = table[firstIndex]
                                output[index + 1] = table[secondIndex]
                            } else {
                                val firstRow = state.firstRow
                                val secondRow = state.secondRow
                                if (firstRow == secondRow) {
                                    // Same row: both columns move one place left and wrap around.
                                    // With key 5, column 0 becomes (0 + 5 - 1) % 5 = 4 and column
                                    // 3 becomes 2.
                                    val firstColumn = (state.firstColumn + key - 1) % key
                                    state.firstColumn = firstColumn
                                    val shiftedSecondColumn = (secondColumn + key - 1) % key
                                    state.secondColumn = shiftedSecondColumn
                                    val index = state.index
                                    output[index] = table[firstRow * key + firstColumn]
                                    output[index + 1] = table[secondRow * key + shiftedSecondColumn]
                                } else {
                                    // Otherwise the two chars swap columns, so each output takes
                                    // its own row and the other char's column.
                                    val secondIndex = secondRow * key + state.firstColumn
                                    val index = state.index
                                    output[index] = table[firstRow * key + secondColumn]
                                    output[index + 1] = table[secondIndex]
                                }
                            }
                        }
                        // Moves on by two from state.index, which may have been changed by the
                        // helpers, not from the local position.
                        position = state.index + 2
                    }
                }
                for (index in 0 until length) {
                    // Every char, the odd one included, is XORed with 0x359a as the last step.
                    output[index] = (output[index].code xor 0x359a).toChar()
                }
                return String(output)
            }

            // Builds the name of the reflected char mapping method.
            private fun decodeName(first: Byte, second: Byte, third: Int): String {
                // The result has 1 - 2 × first bytes, so first = 0 gives one byte, and the loop
                // returns as soon as index reaches last.
                val doubled = first * 2
                var position = 4 - second * 3
                val source = nameBytes
                // The first byte is third × 2 + 108. Each later byte takes the previous value
                // minus the nameBytes entry at position, which starts at 4 - 3 × second.
                var value = third * 2 + 108
                val bytes = ByteArray(1 - doubled)
                val last = 0 - doubled
                var index = -1
                // When nameBytes is null, the start value is negated and the read position moves
                // one place later.
                if (source == null) {
                    value = -value + last
                    position++
                    index = -1
                }
                while (true) {
                    index++
                    bytes[index] = value.toByte()
                    if (index == last) {
                        // same as String(bytes, 0): every byte becomes a char with a zero high byte
                        return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    }
                    // This line is only reached when more than one byte is needed, so a one-byte
                    // result never reads nameBytes.
                    value = -source!![position] + value
                    position++
                }
            }
        }


    }
