/*
 * Runs CdmCommandTask.processCommand on JSON commands against a fake secure element. It checks the
 * JSON acknowledgement, the APDUs sent, the tracker status passed back and the statistics
 * recorded. JUnit creates a new test instance per test, so each test gets a fresh connection,
 * tracker and collector, which every task built by cdm() shares. SetupCommandParser is checked
 * separately for choosing a command class from its type field.
 */
package com.assaabloy.mobilekeys.api.internal.command

import com.assaabloy.mobilekeys.api.MobileKeysCallback
import com.assaabloy.mobilekeys.api.internal.channel.ChannelConfig
import com.assaabloy.mobilekeys.api.internal.connection.ConnectionStatusTracker
import com.assaabloy.mobilekeys.api.internal.reader.session.SecureElementChannel
import com.assaabloy.mobilekeys.api.internal.statistics.StatisticsCollector
import com.assaabloy.mobilekeys.api.internal.statistics.StatisticsEvent.StatisticsKind
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection
import com.assaabloy.mobilekeys.endpointApi.dto.PollForMoreData
import com.assaabloy.mobilekeys.endpointApi.dto.RunCdmSession
import com.assaabloy.seos.access.apdu.ApduCommand
import com.assaabloy.seos.access.apdu.ApduResult
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A secure element that answers each APDU with its INS byte and 9000. */
private class CardConnection : SecureElementConnection {
    /**
     * Each command's full bytes as hex, in the order they were sent.
     */
    val sent = mutableListOf<String>()
    var open = true
    override fun select(aid: ByteArray, keepOpen: Boolean) {}
    override fun isConnectionOpen() = open
    override fun close() { open = false }
    /**
     * The reply is the command's INS byte (index 1) followed by 90 00, so 80CA0000 is answered
     * with CA9000.
     */
    override fun send(command: ApduCommand): ApduResult =
        ApduResult(byteArrayOf(command.toBytes()[1], 0x90.toByte(), 0)).also { sent += ApduResult(command.toBytes()).toHexString() }
}

@RunWith(RobolectricTestRunner::class)
class SeosCommandTest {
    private val connection = CardConnection()
    /**
     * The status set here is what a processed command reports as trackerStatus and what
     * finishUninstall clears.
     */
    private val tracker = ConnectionStatusTracker().apply { status = "tracked" }
    private val statistics = StatisticsCollector()
    private val callback = object : MobileKeysCallback {}

    /**
     * Each call builds a new task with ids s1 and c1, all sharing the same connection, tracker and
     * statistics.
     */
    private fun cdm() = CdmCommandTask("s1", "c1", tracker, ChannelConfig(), SecureElementChannel(connection), callback, statistics)

    /**
     * The acknowledgement is a JSON string; it is parsed into an object so single fields can be
     * checked.
     */
    private fun ack(result: CommandResult) = JsonParser.parseString(result.acknowledgement).asJsonObject

    @Test
    fun issueCommandRunsTheServerApdusAndAcknowledgesThem() {
        val result = cdm().processCommand(
            """{"seosCommandType":"ISSUE","commandId":"7","snmpApdus":["80CA0000","80DA000001FF"]}""")
        assertEquals(listOf("80CA0000", "80DA000001FF"), connection.sent)
        assertEquals("OK", ack(result)["commandStatus"].asString)
        assertEquals(listOf("CA9000", "DA9000"), ack(result)["responseApdus"].asJsonArray.map { it.asString })
        assertEquals("tracked", result.trackerStatus)
        // One ISSUE event is recorded for the whole command, not one per APDU.
        assertEquals(listOf(StatisticsKind.ISSUE), statistics.events.map { it.kind })
    }

    @Test
    fun pollAcknowledgesWithoutApdusAndUninstallResetsTheTracker() {
        // POLL sends nothing, records no statistics, and is acknowledged with an empty
        // responseApdus array.
        val poll = cdm().processCommand("""{"seosCommandType":"POLL","commandId":"8","pollIntervalMillis":1}""")
        assertEquals(0, ack(poll)["responseApdus"].asJsonArray.size())
        assertTrue(connection.sent.isEmpty() && statistics.events.isEmpty())

        val task = cdm()
        // UNINSTALL sends its APDU, closes the connection, records an UNINSTALL event and is
        // acknowledged OK.
        val uninstall = task.processCommand("""{"seosCommandType":"UNINSTALL","commandId":"9","snmpApdus":["80E40000"]}""")
        assertEquals("OK", ack(uninstall)["commandStatus"].asString)
        assertFalse(connection.open)
        assertEquals(listOf(StatisticsKind.UNINSTALL), statistics.events.map { it.kind })
        // finishUninstall is a separate step after processCommand, and it resets the shared
        // tracker's status to an empty string.
        task.finishUninstall()
        assertEquals("", tracker.status)

        // The connection is closed now, so a second uninstall is acknowledged as failed.
        val failed = cdm().processCommand("""{"seosCommandType":"UNINSTALL","commandId":"10","snmpApdus":[]}""")
        assertEquals("FAILED", ack(failed)["commandStatus"].asString)
    }

    @Test
    fun taskRecordsSessionClose() {
        cdm().recordSessionClose()
        // recordSessionClose stores a timestamp under the task's id c1.
        assertTrue(tracker.getTimestamp("c1") != null)
    }

    @Test
    fun setupCommandParserPicksTheCommandClassByType() {
        // The type field's name is a hidden string; with the runtime stand-in it reads as "".
        assertTrue(SetupCommandParser.parseCommand("""{"":"CDM"}""") is RunCdmSession)
        assertTrue(SetupCommandParser.parseCommand("""{"":"POLL"}""") is PollForMoreData)
        assertThrows(IllegalArgumentException::class.java) { SetupCommandParser.parseCommand("""{"":"RESET"}""") }
    }
}
