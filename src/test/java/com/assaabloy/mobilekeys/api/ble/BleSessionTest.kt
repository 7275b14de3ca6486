/*
 * Exercises two parts of the BLE and secure-element layer under Robolectric. GattServerCallback is
 * wired to a recording delegate and a shadowed GATT server. It is fed raw server callbacks in
 * connection order and checked both for the delegate events it forwards and for the write
 * responses it sends. ApduReaderSession runs over a fake secure element that echoes commands. It
 * must select its AID during construction, turn a failing send into status 6F00, and refuse to
 * process once closed.
 */
package com.assaabloy.mobilekeys.api.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.content.Context
import com.assaabloy.mobilekeys.api.ble.gatt.server.GattServerCallback
import com.assaabloy.mobilekeys.api.ble.gatt.server.delegate.GattServerDelegate
import com.assaabloy.mobilekeys.api.internal.connection.ConnectionListener
import com.assaabloy.mobilekeys.api.internal.reader.session.ApduReaderSession
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection
import com.assaabloy.seos.access.apdu.ApduCommand
import com.assaabloy.seos.access.apdu.ApduResult
import java.io.IOException
import java.util.UUID
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Turns each delegate callback into a string, so one list assertion fixes both which events
 * arrived and their order.
 */
private class RecordingDelegate : GattServerDelegate() {
    val events = mutableListOf<String>()
    override fun onDeviceConnected(device: BluetoothDevice) { events += "connected" }
    override fun onDeviceDisconnected(device: BluetoothDevice) { events += "disconnected" }
    /**
     * The payload is recorded as comma-separated signed byte values, for example "data 1,2".
     */
    override fun onDataReceived(device: BluetoothDevice, data: ByteArray) { events += "data " + data.joinToString(",") }
    override fun onNotificationsEnabled(device: BluetoothDevice, descriptor: BluetoothGattDescriptor) { events += "enabled" }
    override fun onReadyForNotification(device: BluetoothDevice) { events += "ready" }
    override fun onNotificationsDisabled(device: BluetoothDevice) { events += "disabled" }
    override fun onMtuChanged(device: BluetoothDevice, mtu: Int) { events += "mtu $mtu" }
}

/** A secure element whose sends echo the command, or fail once it is told to. */
private class EchoConnection : SecureElementConnection {
    /**
     * Holds the last AID passed to select; it stays null if select was never called.
     */
    var selected: ByteArray? = null
    var open = true
    var failing = false
    override fun select(aid: ByteArray, keepOpen: Boolean) { selected = aid }
    override fun isConnectionOpen() = open
    override fun close() { open = false }
    /**
     * The result bytes are exactly the command's bytes; once failing is set, every send throws
     * IOException instead.
     */
    override fun send(command: ApduCommand): ApduResult = if (failing) throw IOException("link lost") else ApduResult(command.toBytes())
}

@RunWith(RobolectricTestRunner::class)
class BleSessionTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Robolectric's adapter hands out a device object for any well-formed address, so no hardware
     * is needed.
     */
    private val device: BluetoothDevice =
        context.getSystemService(BluetoothManager::class.java)!!.adapter.getRemoteDevice("00:11:22:33:44:55")

    @Test
    fun gattServerCallbackPassesEventsAndAnswersWrites() {
        val delegate = RecordingDelegate()
        // The listener runs what it is given at once on the calling thread, so each delegate event
        // is recorded before the callback method returns.
        val callback = GattServerCallback(ConnectionListener { it.run() }, delegate, null)
        val server = context.getSystemService(BluetoothManager::class.java)!!.openGattServer(context, callback)
        // The callback answers writes through the server attached here, and shadowOf(server)
        // records those answers.
        callback.attachServer(server)

        // The last argument is the new state: 2 means connected and 0 means disconnected, matching
        // Android's BluetoothProfile values.
        callback.onConnectionStateChange(device, 0, 2)
        val characteristic = BluetoothGattCharacteristic(UUID.randomUUID(), 0, 0)
        // With responseNeeded set to true, the written value 1,2 comes back as the single
        // response.
        callback.onCharacteristicWriteRequest(device, 1, characteristic, false, true, 0, byteArrayOf(1, 2))
        assertArrayEquals(byteArrayOf(1, 2), shadowOf(server).responses.single())
        // With responseNeeded set to false, no response is sent and the count stays at 1, but the
        // data event is still passed on.
        callback.onCharacteristicWriteRequest(device, 2, characteristic, false, false, 0, byteArrayOf(3))
        assertEquals(1, shadowOf(server).responses.size)

        val descriptor = BluetoothGattDescriptor(UUID.randomUUID(), 0)
        // Between "enabled" and "disabled", exactly two "ready" events are expected across this
        // descriptor write and the two notification results, one of which is a failure.
        callback.onDescriptorWriteRequest(device, 3, descriptor, false, true, 0, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
        callback.onNotificationSent(device, BluetoothGatt.GATT_SUCCESS)
        callback.onNotificationSent(device, BluetoothGatt.GATT_FAILURE)
        callback.onDescriptorWriteRequest(device, 4, descriptor, false, true, 0, BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE)
        callback.onMtuChanged(device, 185)
        callback.onConnectionStateChange(device, 0, 0)
        // The three responses come from the first characteristic write and the two descriptor
        // writes, each made with responseNeeded set to true.
        assertEquals(3, shadowOf(server).responses.size)
        assertEquals(listOf("connected", "data 1,2", "data 3", "enabled", "ready", "ready", "disabled", "mtu 185", "disconnected"), delegate.events)
    }

    @Test
    fun apduReaderSessionSendsOverItsConnection() {
        val connection = EchoConnection()
        // Construction alone selects the AID, which is visible before any process call.
        val session = ApduReaderSession(connection, byteArrayOf(1, 2, 3, 4, 5), true)
        assertArrayEquals(byteArrayOf(1, 2, 3, 4, 5), connection.selected)
        assertEquals("00A40400", session.process(ApduCommand.parseHexString("00A40400")).toHexString())
        connection.failing = true
        // A send that throws IOException comes back as status word 6F00 rather than as an
        // exception.
        assertEquals("6F00", session.process(ApduCommand.parseHexString("00B00000")).toHexString())

        session.close()
        // close also closes the underlying connection and marks the session closed.
        assertFalse(connection.open || session.isSessionOpen)
        assertThrows(IllegalStateException::class.java) { session.process(ApduCommand.parseHexString("00B00000")) }
        // Constructed with the flag set to false, the session still reports open.
        assertTrue(ApduReaderSession(EchoConnection(), byteArrayOf(1), false).isSessionOpen)
    }
}
