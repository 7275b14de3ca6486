/*
 * Receives Android GATT server callbacks and forwards connection, MTU, write and notification
 * events to a GattServerDelegate, handing most of them to the post method of a weakly held
 * ConnectionListener instead of calling the delegate on the callback thread. Write requests that
 * ask for a response are answered at once with GATT_SUCCESS and the received bytes, but only after
 * attachServer has stored the server. MTU changes and server attachment share one static dispatch
 * entry, which picks the handler from the sum of two integer arguments. The logger and log texts
 * come from companion helpers that look methods up by reflection, cache them by integer key in
 * ReflectionHelper, and rebuild text from character tables.
 */
package com.assaabloy.mobilekeys.api.ble.gatt.server

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattServer
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.ble.gatt.server.delegate.GattServerDelegate
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.ReflectionHelper
import com.assaabloy.mobilekeys.api.internal.connection.ConnectionListener
import com.decoder.state.DecodeBuffer
import com.decoder.state.DecodeState
import java.lang.ref.WeakReference
import java.lang.reflect.Method
import java.util.Arrays

/**
 * Implementation of [BluetoothGattServerCallback] for callbacks handling.
 */
internal class GattServerCallback(listener: ConnectionListener, private val delegate: GattServerDelegate,
                                  private val serviceAddedCallback: ((Int, BluetoothGattService) -> Unit)?):
        BaseGattServerCallback() {
    /**
     * Held weakly so this callback does not keep the listener alive; once it is collected, get()
     * returns null and every posted delegate call is skipped without error.
     */
    private val listenerRef = WeakReference(listener)
    /**
     * Stays null until attachServer runs, and while it is null sendResponse sends nothing, so
     * write requests that need a response would go unanswered.
     */
    private var gattServer: BluetoothGattServer? = null
    /**
     * Resolved once per instance at construction through invokeCached, with this class passed as
     * the only argument to the reflected static method.
     */
    private val logger: Log4KeysLogger = invokeCached(-1993214679, GattServerCallback::class.java) {
        (ReflectionHelper.loadClass(43 - View.resolveSize(0, 0),
                (ViewConfiguration.getJumpTapTimeout() shr 16).toChar(),
                807 - AndroidCharacter.getMirror('0').code) as Class<*>)
                .getMethod("", Class::class.java)
    } as Log4KeysLogger

    override fun onMtuChanged(device: BluetoothDevice, mtu: Int) {
        // The two selector values sum to 0, which is not 1, so dispatch routes this to the MTU
        // branch; the MTU rides in the args array as its third element.
        dispatch(arrayOf(this, device, mtu), -604246133, 604246133, mtu)
    }

    override fun onConnectionStateChange(device: BluetoothDevice, status: Int, newState: Int) {
        // The superclass is told first; the delegate is then informed asynchronously through the
        // listener.
        super.onConnectionStateChange(device, status, newState)

        listenerRef.get()?.post {
            // Only the connected and disconnected states are handled; any other newState value,
            // such as connecting, posts a task that does nothing.
            when (newState) {
                // On disconnect the delegate and device go to GattServerDelegate's static dispatch
                // with the delegate's identity hash as the last argument.
                BluetoothProfile.STATE_DISCONNECTED -> GattServerDelegate.dispatch(arrayOf(delegate, device),
                        -245418601, 245418602, System.identityHashCode(delegate))
                BluetoothProfile.STATE_CONNECTED -> delegate.onDeviceConnected(device)
            }
        }
    }

    override fun onServiceAdded(status: Int, service: BluetoothGattService) {
        super.onServiceAdded(status, service)
        // Runs directly on the callback thread, unlike the posted delegate calls, and is skipped
        // when no callback was supplied.
        serviceAddedCallback?.invoke(status, service)
    }

    override fun onCharacteristicWriteRequest(device: BluetoothDevice, requestId: Int,
                                              characteristic: BluetoothGattCharacteristic,
                                              preparedWrite: Boolean, responseNeeded: Boolean,
                                              offset: Int, value: ByteArray) {
        super.onCharacteristicWriteRequest(device, requestId, characteristic, preparedWrite, responseNeeded, offset, value)
        // The data is handed on asynchronously, so the response below may be sent before the
        // delegate sees the bytes.
        listenerRef.get()?.post { delegate.onDataReceived(device, value) }

        // The reply echoes the written bytes back; prepared writes and nonzero offsets get the
        // same single response.
        if (responseNeeded) {
            sendResponse(device, requestId, value)
        }
    }

    override fun onNotificationSent(device: BluetoothDevice, status: Int) {
        super.onNotificationSent(device, status)

        listenerRef.get()?.post {
            // A successful send tells the delegate it may push the next notification; a failure
            // only logs the status and does not signal readiness.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                delegate.onReadyForNotification(device)
            } else {
                val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                val count = 39 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)
                val key = (TextUtils.indexOf("", '0') + 68).toByte()
                // The failing status code is passed to the logger together with the text rebuilt
                // by decodePairs.
                logger.debug(decodePairs(count, "", key).intern(), status)
            }
        }
    }

    override fun onDescriptorWriteRequest(device: BluetoothDevice,
                                          requestId: Int,
                                          descriptor: BluetoothGattDescriptor,
                                          preparedWrite: Boolean,
                                          responseNeeded: Boolean,
                                          offset: Int,
                                          value: ByteArray) {
        super.onDescriptorWriteRequest(device, requestId, descriptor, preparedWrite,
                responseNeeded, offset, value)

        // Compared by content, because the descriptor value arrives as a fresh byte array; values
        // matching neither constant, such as the indication value, fall past both branches.
        if (Arrays.equals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, value)) {

            val shiftOffset = (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 127
            logger.debug("${decodeShifted(shiftOffset, null, null, "").intern()}$device")

            // Within the posted task the static dispatch runs before onReadyForNotification, so
            // the delegate is told about the subscription before it is told it may notify.
            listenerRef.get()?.post {
                GattServerDelegate.dispatch(arrayOf(delegate, device, descriptor),
                        -249618567, 249618567, System.identityHashCode(delegate))
                delegate.onReadyForNotification(device)
            }

        } else if (Arrays.equals(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE, value)) {

            val count = TextUtils.indexOf("", '0', 0) + 40
            val key = (60 - TextUtils.indexOf("", "", 0, 0)).toByte()
            logger.debug("${decodePairs(count, "", key).intern()}$device")

            // No readiness call follows here, so the delegate gets no further go-ahead until
            // notifications are enabled again.
            listenerRef.get()?.post { delegate.onNotificationsDisabled(device) }
        }

        // The descriptor value is stored before replying, whichever branch matched, so later reads
        // of the descriptor return the written bytes.
        if (responseNeeded) {
            descriptor.value = value
            sendResponse(device, requestId, value)
        }
    }

    private fun sendResponse(device: BluetoothDevice, requestId: Int, value: ByteArray) {
        // Logged on every call, even when no server is attached and nothing is sent.
        logger.debug(decodeShifted(TextUtils.lastIndexOf("", '0') + 128, null, null, "").intern())

        // Reply with status GATT_SUCCESS and offset 0, echoing the request bytes; the call is
        // skipped silently when gattServer is still null.
        gattServer?.let {
            it.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, 0, value)
        }
    }

    fun attachServer(server: BluetoothGattServer) {
        // The selector values sum to 1, so dispatch stores the server on this instance; call it
        // before clients write, or responses are dropped.
        dispatch(arrayOf(this, server), -1027228528, 1027228529, System.identityHashCode(this))
    }

    companion object {
        /**
         * Mapped element by element in decodeShifted through a cached reflective call before any
         * lookups into it.
         */
        private val shiftTable: CharArray? = charArrayOf()
        private const val shiftSeed = -1530612101
        /**
         * Holds the grid read by decodePairs, indexed as row times width plus column.
         */
        private val pairTable: CharArray? = charArrayOf()
        private const val pairSeed = '\u1902'
        /**
         * While this is true, decodeShifted returns from the byte branch and never reaches the
         * char or int branches.
         */
        private val useBytes = true
        private val useChars = true
        private val nameBytes: ByteArray? = byteArrayOf()

        /**
         * Routes [args] to the MTU handler or to the server setter. The selector only depends on
         * the sum of [first] and [second]; [third] does not change the outcome.
         */
        @JvmStatic
        fun dispatch(args: Array<Any?>, first: Int, second: Int, third: Int): Any? {
            // For example onMtuChanged passes -604246133 and 604246133, summing to 0, while
            // attachServer passes -1027228528 and 1027228529, summing to 1.
            return if (first + second != 1) handleDeviceConnection(args) else storeServer(args)
        }

        /**
         * Despite its name, this handles the MTU path: args hold the callback, the device and the
         * MTU as a Number.
         */
        private fun handleDeviceConnection(a: Array<Any?>): Any? {
            val instance = a[0] as GattServerCallback
            val device = a[1] as BluetoothDevice
            val status = (a[2] as Number).toInt()

            // The log line and the delegate call both run inside the posted task, and are dropped
            // if the listener is gone.
            instance.listenerRef.get()?.post {
                val shiftOffset = -16777089 - Color.rgb(0, 0, 0)
                instance.logger.debug("${decodeShifted(shiftOffset, null, null, "").intern()}$status")
                instance.delegate.onMtuChanged(device, status)
            }
            return null
        }

        private fun storeServer(a: Array<Any?>): Any? {
            val instance = a[0] as GattServerCallback
            val server = a[1] as BluetoothGattServer
            // Plain field assignment on the calling thread, with no synchronization against
            // callbacks reading gattServer.
            instance.gattServer = server
            return null
        }

        /** Looks a method up once through [ReflectionHelper], caches it and invokes it statically. */
        private fun invokeCached(key: Int, vararg args: Any?, lookup: () -> Method): Any? = try {
            // The cache is shared through ReflectionHelper, so a key used by several lookups keeps
            // whichever Method was stored first; -79246954 and 1692094744 are each used by two
            // different lambdas here.
            var method = ReflectionHelper.methodCache[key]
            if (method == null) {
                method = lookup()
                ReflectionHelper.methodCache[key] = method
            }
            (method as Method).invoke(null, *args)
        } catch (e: Throwable) {
            // Rethrowing the cause unwraps reflection's wrapper exception, so callers see the
            // exception thrown inside the invoked method itself.
            throw e.cause ?: e
        }

        /** Decodes a string by shifting through the shift table. */
        private fun decodeShifted(offset: Int, ints: IntArray?, chars: String?, bytesText: String?): String {
            // An empty byte text gives an empty result before any table or reflective work; a null
            // one goes on to the later branches.
            if (bytesText?.isEmpty() == true) return ""
            val bytes = bytesText?.toByteArray(charset(""))
            val charData = chars?.toCharArray()
            val buffer = DecodeBuffer()
            var table = shiftTable
            // The stored table is not changed; each decode works on its own freshly mapped copy.
            if (table != null) {
                val mapped = CharArray(table.size)
                for (index in table.indices) {
                    mapped[index] = invokeCached(476874031, table[index].code) {
                        val packed = ExpandableListView.getPackedPositionForGroup(0)
                        (ReflectionHelper.loadClass(17 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                                (39837 - (if (packed < 0L) -1 else if (packed == 0L) 0 else 1)).toChar(),
                                Drawable.resolveOpacity(0, 0) + 911) as Class<*>)
                                .getMethod("", Int::class.javaPrimitiveType)
                    } as Char
                }
                table = mapped
            }
            // The shift is fetched through the cache on every call and subtracted from each
            // looked-up table char.
            val shift = invokeCached(84440876, shiftSeed) {
                (ReflectionHelper.loadClass(20 - KeyEvent.getDeadChar(0, 0),
                        (ViewConfiguration.getPressedStateDuration() shr 16).toChar(),
                        TextUtils.getTrimmedLength("") + 2252) as Class<*>)
                        .getMethod(decodeName(0, 0x22, 0), Int::class.javaPrimitiveType)
            } as Int
            // The byte branch reads the input backwards: with 3 bytes, result position 0 reads
            // bytes[2], position 1 reads bytes[1] and position 2 reads bytes[0].
            if (useBytes) {
                buffer.length = bytes!!.size
                val result = CharArray(buffer.length)
                buffer.position = 0
                while (true) {
                    // The loop ends only once buffer.position reaches buffer.length, and in this
                    // branch the position changes only through the cached call taking the buffer
                    // below.
                    val position = buffer.position
                    var length = buffer.length
                    if (position >= length) {
                        return String(result)
                    }
                    // Lowering the copied length makes length minus position the mirror index, so
                    // no separate reverse pass is needed.
                    length--
                    result[position] = table!![bytes[length - position] + offset] - shift
                    invokeCached(-79246954, buffer, buffer) {
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val first = (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 19
                        val second = KeyEvent.getDeadChar(0, 0).toChar()
                        val fractionAgain = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        (ReflectionHelper.loadClass(first, second,
                                2233 - (if (fractionAgain > 0.0f) 1 else if (fractionAgain == 0.0f) 0 else -1))
                                as Class<*>)
                                .getMethod(decodeName(0, 0x20, 0), Any::class.java, Any::class.java)
                    }
                }
            }
            // Same backward walk as the byte branch, but the offset is subtracted from the char
            // code instead of added to the byte.
            if (useChars) {
                buffer.length = charData!!.size
                val result = CharArray(buffer.length)
                buffer.position = 0
                while (true) {
                    val position = buffer.position
                    var length = buffer.length
                    if (position >= length) {
                        return String(result)
                    }
                    length--
                    result[position] = table!![charData[length - position].code - offset] - shift
                    invokeCached(-79246954, buffer, buffer) {
                        val minVolume = AudioTrack.getMinVolume()
                        (ReflectionHelper.loadClass(19 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                                KeyEvent.normalizeMetaState(0).toChar(),
                                2233 - TextUtils.getTrimmedLength("")) as Class<*>)
                                .getMethod(decodeName(0, 0x20, 0), Any::class.java, Any::class.java)
                    }
                }
            }
            // Unlike the two branches above, this loop moves the position itself, writing it back
            // to the buffer after each char.
            buffer.length = ints!!.size
            val result = CharArray(buffer.length)
            buffer.position = 0
            while (true) {
                var position = buffer.position
                var length = buffer.length
                if (position >= length) {
                    break
                }
                length--
                result[position] = table!![ints[length - position] - offset] - shift
                position++
                buffer.position = position
            }
            return String(result)
        }

        /** Decodes a string pairwise through the pair table grid. */
        private fun decodePairs(count: Int, text: String?, key: Byte): String {
            // Null or empty text returns an empty string, so count is never used in that case.
            if (text.isNullOrEmpty()) return ""
            val chars = text?.toCharArray()
            val state = DecodeState()
            var table = pairTable
            if (table != null) {
                val mapped = CharArray(table.size)
                for (index in table.indices) {
                    // Shares key 1692094744 with the width lookup below, so both resolve to the
                    // same cached Method.
                    mapped[index] = invokeCached(1692094744, table[index].code) {
                        (ReflectionHelper.loadClass(Color.red(0) + 19,
                                (59259 - ExpandableListView.getPackedPositionChild(0L)).toChar(),
                                View.MeasureSpec.makeMeasureSpec(0, 0) + 1624) as Class<*>)
                                .getMethod(decodeName(0, 0x39, 0), Int::class.javaPrimitiveType)
                    } as Char
                }
                table = mapped
            }
            // The grid width comes from the pair seed; every row and column is turned into an
            // index as row times width plus column, so with width 5, row 2 and column 3 give index
            // 13.
            val width = (invokeCached(1692094744, pairSeed.code) {
                val uptime = SystemClock.uptimeMillis()
                (ReflectionHelper.loadClass(20 - (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1),
                        (View.resolveSizeAndState(0, 0, 0) + 59260).toChar(),
                        1624 - View.resolveSize(0, 0)) as Class<*>)
                        .getMethod(decodeName(0, 0x39, 0), Int::class.javaPrimitiveType)
            } as Char).code
            val result = CharArray(count)
            val pairCount: Int
            // An odd count leaves the last char unpaired; with count 5, chars 0 to 3 form two
            // pairs and char 4 is only reduced by key.
            if (count % 2 != 0) {
                pairCount = count - 1
                result[pairCount] = chars!![pairCount] - key.toInt()
            } else {
                pairCount = count
            }
            // With fewer than two chars in pairs, only the unpaired char and the final XOR step
            // apply.
            if (pairCount > 1) {
                state.index = 0
                while (true) {
                    var index = state.index
                    if (index >= pairCount) {
                        break
                    }
                    val first = chars!![index]
                    state.first = first
                    val second = chars[index + 1]
                    state.second = second
                    // A pair of identical chars is not looked up in the grid; each char is only
                    // reduced by key.
                    if (first == second) {
                        result[index] = first - key.toInt()
                        index++
                        result[index] = second - key.toInt()
                    } else {
                        // The reflected call takes the shared state and returns the first char's
                        // column, and it is expected to fill in the rows and second column read
                        // just below.
                        val column = invokeCached(159332583, state, state, width, state, state, width,
                                state, state, width, state, state, width, state) {
                            val intType = Int::class.javaPrimitiveType
                            val types = arrayOf<Class<*>?>(Any::class.java, Any::class.java, intType,
                                    Any::class.java, Any::class.java, intType, Any::class.java, Any::class.java,
                                    intType, Any::class.java, Any::class.java, intType, Any::class.java)
                            (ReflectionHelper.loadClass(19 - Color.green(0),
                                    ((ViewConfiguration.getKeyRepeatDelay() shr 16) + 59260).toChar(),
                                    1624 - Color.green(0)) as Class<*>)
                                    .getMethod(decodeName(0, 3, 0), *types)
                        } as Int
                        val secondColumn = state.secondColumn
                        // When both columns match, the first char comes from an index returned by
                        // a second cached call and the second char keeps its own grid position.
                        if (column == secondColumn) {
                            val swapped = invokeCached(-900765829, state, state, width, width, state, state,
                                    width, width, state, width, state) {
                                val uptime = SystemClock.uptimeMillis()
                                val intType = Int::class.javaPrimitiveType
                                val types = arrayOf<Class<*>?>(Any::class.java, Any::class.java, intType,
                                        intType, Any::class.java, Any::class.java, intType, intType,
                                        Any::class.java, intType, Any::class.java)
                                (ReflectionHelper.loadClass(20 - (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1),
                                        (ViewConfiguration.getFadingEdgeLength() shr 16).toChar(),
                                        1101 - TextUtils.lastIndexOf("", '0', 0)) as Class<*>)
                                        .getMethod(decodeName(0, 0, 0), *types)
                            } as Int
                            val target = state.secondRow * width + state.secondColumn
                            val position = state.index
                            result[position] = table!![swapped]
                            result[position + 1] = table[target]
                        } else {
                            val firstRow = state.firstRow
                            val secondRow = state.secondRow
                            if (firstRow == secondRow) {
                                // Within one row each column steps left by one and wraps: with
                                // width 5, column 0 becomes 4 and column 3 becomes 2.
                                val firstColumn = (state.firstColumn + width - 1) % width
                                state.firstColumn = firstColumn
                                val shiftedColumn = (secondColumn + width - 1) % width
                                state.secondColumn = shiftedColumn
                                val position = state.index
                                result[position] = table!![firstRow * width + firstColumn]
                                result[position + 1] = table[secondRow * width + shiftedColumn]
                            } else {
                                // With differing rows and columns, each char keeps its row but
                                // takes the other char's column, the corners of their rectangle in
                                // the grid.
                                val target = secondRow * width + state.firstColumn
                                val position = state.index
                                result[position] = table!![firstRow * width + secondColumn]
                                result[position + 1] = table[target]
                            }
                        }
                    }
                    // Pairs advance through state.index, not the local index, so the local
                    // increment in the equal-char case only moves the second write.
                    state.index += 2
                }
            }
            for (position in 0 until count) {
                // The XOR covers every position, including the unpaired last char, after all table
                // lookups are done.
                result[position] = (result[position].code xor 0x359a).toChar()
            }
            return String(result)
        }

        /** Builds a short lookup name from the name bytes. */
        private fun decodeName(count: Int, offset: Int, start: Int): String {
            // Every call here passes count 0, so the name is a single byte long.
            val length = count * 2 + 1
            val table = nameBytes
            var index = 4 - start * 4
            var value = offset + 65
            val out = ByteArray(length)
            run fill@{
                var step: Int
                var written: Int
                // A null table means no bytes to step through; value then starts from the length
                // and each step reuses the starting index.
                if (table == null) {
                    value = length
                    step = index
                    written = 0
                } else {
                    written = 1
                    // The first byte is offset plus 65; when the length is 1, as with count 0, the
                    // fill stops here and the table is never read.
                    out[0] = value.toByte()
                    if (written == length) {
                        return@fill
                    }
                    step = table[index].toInt()
                }
                // Each later byte is the previous value minus the next table entry, so the bytes
                // form a running difference over the table.
                while (true) {
                    index++
                    value += -step
                    out[written++] = value.toByte()
                    if (written == length) {
                        break
                    }
                    step = table!![index].toInt()
                }
            }
            // each byte becomes one char with a zero high byte
            val chars = CharArray(out.size) { (out[it].toInt() and 0xff).toChar() }
            // Every byte maps to the char with the same code from 0 to 255, so the name holds no
            // multi-byte characters.
            return String(chars)
        }
    }
}
