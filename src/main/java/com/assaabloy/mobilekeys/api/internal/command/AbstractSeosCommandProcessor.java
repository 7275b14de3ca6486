/*
 * Turns SEOS command JSON from the server into secure-element work and an acknowledgement.
 * processCommand parses the command, reports progress, and then either sleeps for a POLL or sends
 * the command's APDUs to the secure element channel as one batch, collecting the hex responses.
 * For UNINSTALL it also dispatches an uninstall through the channel and sets a flag that
 * finishUninstall later uses to reset the connection tracker. Both return paths build a
 * CommandResult from the serialized acknowledgement, a command ID combining session, channel and
 * server IDs, and the tracker's current status. The static helpers at the end build strings at run
 * time from tables through methods loaded by reflection.
 */
package com.assaabloy.mobilekeys.api.internal.command;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.ProgressType;
import com.assaabloy.mobilekeys.api.Region;
import com.assaabloy.mobilekeys.api.internal.ReflectionHelper;
import com.assaabloy.mobilekeys.api.internal.connection.ConnectionStatusTracker;
import com.assaabloy.mobilekeys.api.internal.channel.ChannelConfig;
import com.assaabloy.mobilekeys.api.internal.channel.ProcessingException;
import com.assaabloy.mobilekeys.api.internal.channel.ProcessingResult;
import com.assaabloy.mobilekeys.api.internal.reader.ApduBatchResult;
import com.assaabloy.mobilekeys.api.internal.reader.ApduCommandBatch;
import com.assaabloy.mobilekeys.api.internal.reader.session.SecureElementChannel;
import com.assaabloy.mobilekeys.api.internal.statistics.IssueEvent;
import com.assaabloy.mobilekeys.api.internal.statistics.RevokeEvent;
import com.assaabloy.mobilekeys.api.internal.statistics.StatisticsCollector;
import com.assaabloy.mobilekeys.api.internal.statistics.UpdateEvent;
import com.assaabloy.mobilekeys.api.secureelement.AsynchronousUninstallParameters;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.mobilekeys.endpointApi.dto.CommandStatus;
import com.assaabloy.mobilekeys.endpointApi.dto.SeosAcknowledgement;
import com.assaabloy.mobilekeys.endpointApi.dto.SeosCommand;
import com.assaabloy.mobilekeys.endpointApi.dto.SeosCommandType;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.decoding.runtime.DecodeState;
import com.google.gson.Gson;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * CommandProcessor for SEOS commands.
 */
public abstract class AbstractSeosCommandProcessor extends CommandProcessorBase {

	/**
	 * Set by an UNINSTALL command before the uninstall is dispatched, even if that command then
	 * ends in a CommandException; finishUninstall acts only while it is true and then clears it.
	 */
	private boolean uninstalled = false;

	private final SecureElementChannel secureElementChannel;
	private final ConnectionStatusTracker connectionTracker;
	private final StatisticsCollector statisticsCollector;

	/**
	 * Both IDs are combined with each server command ID by encodeCommandId, and channelId also
	 * keys the tracker timestamp written by recordSessionClose; no code here reassigns them after
	 * construction.
	 */
	private String channelId;
	private String sessionId;

	/**
	 * Init constructor.
	 *
	 * @param sessionId  Session ID used when encoding command IDs.
	 * @param channelId  Channel ID used when encoding command IDs.
	 * @param connectionTracker  Tracker for the connection status.
	 * @param config     ChannelConfig passed to the base processor.
	 * @param secureElementChannel  Handle for the channel.
	 * @param callback   Callback passed to the base processor.
	 * @param collector StatisticsCollector instance used for collecting of statistics
	 */
	protected AbstractSeosCommandProcessor(String sessionId, String channelId, ConnectionStatusTracker connectionTracker,
			ChannelConfig config, SecureElementChannel secureElementChannel, MobileKeysCallback callback, StatisticsCollector collector) {
		super(config, callback);
		this.sessionId = sessionId;
		this.channelId = channelId;
		this.connectionTracker = connectionTracker;
		this.secureElementChannel = secureElementChannel;
		statisticsCollector = collector;
	}

	// Indirect access to the tracker status; args[0] is the processor.
	public static Object dispatchTrackerStatus(Object[] args, int firstCode, int secondCode, int identityHash) {
		// Only args[0] is read, and the cast fails if it is not a processor; getTrackerStatus
		// passes itself as that element.
		AbstractSeosCommandProcessor processor = (AbstractSeosCommandProcessor) args[0];
		return processor.connectionTracker.getStatus();
	}

	/**
	 * An interrupt ends the wait early and is not rethrown.
	 */
	private static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			return;
		}
	}

	/**
	 * The parsed command type decides the whole path: POLL only waits, every other type goes to
	 * the secure element, and UNINSTALL adds the uninstall dispatch.
	 */
	@Override
	protected final CommandResult processCommand(String commandJson) throws CommandException {
		SeosCommand command = new Gson().fromJson(commandJson, SeosCommand.class);

		// Progress is reported before any work, so listeners see the step even if the secure
		// element call later fails.
		reportProgress(ProgressType.fromCommandType(command.getSeosCommandType()));

		// Encoded before branching because the POLL reply, the APDU reply and the uninstall
		// parameters all carry it.
		String encodedCommandId = encodeCommandId(command.getCommandId());
		// POLL never touches the secure element: it waits pollIntervalMillis and answers OK with
		// an empty response list.
		if (command.getSeosCommandType() == SeosCommandType.POLL) {
			pause(command.getPollIntervalMillis());
			String deliverJson = new Gson().toJson(
					new SeosAcknowledgement().withCommandStatus(CommandStatus.OK).withResponseApdus(Collections.<String>emptyList()));
			String latestTrackerStatus = getTrackerStatus();
			return new CommandResult(deliverJson, encodedCommandId, latestTrackerStatus);
		}

		// Each hex string becomes one APDU in the server's order, so the whole command reaches the
		// channel in a single transceive call.
		ApduCommandBatch apduCommandBatch = new ApduCommandBatch();
		List<String> snmpApdus = command.getSnmpApdus();
		for (String apduCommand : snmpApdus) {
			apduCommandBatch.commands.add(ApduCommand.parseHexString(apduCommand));
		}
		ApduBatchResult apduBatchResult = secureElementChannel.transceive(apduCommandBatch);
		SeosAcknowledgement acknowledgement = new SeosAcknowledgement().withCommandStatus(CommandStatus.OK);
		List<String> resultStrings = new ArrayList<>();
		// Responses are converted back to hex in the order the batch returns them.
		for (ApduResult result : apduBatchResult.results) {
			resultStrings.add(result.toHexString());
		}
		acknowledgement = acknowledgement.withResponseApdus(resultStrings);

		// The flag is set before dispatching, so finishUninstall resets the tracker even if the
		// uninstall then fails or ends in the exception below.
		if (command.getSeosCommandType() == SeosCommandType.UNINSTALL) {
			uninstalled = true;
			// The uninstall parameters carry the encoded command ID and the acknowledgement as
			// serialized at this point, with status OK and the APDU responses.
			Object[] uninstallArgs = new Object[]{secureElementChannel,
					new AsynchronousUninstallParameters(encodedCommandId, new Gson().toJson(acknowledgement))};
			SecureElementConnection.UninstallResult uninstallResult = (SecureElementConnection.UninstallResult) SecureElementChannel
					.dispatchUninstall(uninstallArgs, -1681943060, 1681943060, System.identityHashCode(secureElementChannel));
			// An asynchronous uninstall aborts this command with a CommandException whose message
			// is built by decodeString; statistics are not recorded and no CommandResult is
			// returned.
			if (uninstallResult == SecureElementConnection.UninstallResult.ASYNCHRONOUS) {
				int offset = 126 - TextUtils.lastIndexOf("", '0', 0, 0);
				Object[] decoded = new Object[1];
				decodeString(offset, null, null, "", decoded);
				throw new CommandException(((String) decoded[0]).intern());
			}
			// Any other non-OK result still returns the acknowledgement, but marked FAILED.
			if (uninstallResult != SecureElementConnection.UninstallResult.OK) {
				acknowledgement.setCommandStatus(CommandStatus.FAILED);
			}
		}

		// Reached after a FAILED uninstall too, so UNINSTALL is counted whatever its status.
		recordStatistics(command.getSeosCommandType());

		String encodedSeosAck = new Gson().toJson(acknowledgement);
		String latestTrackerStatus = getTrackerStatus();
		return new CommandResult(encodedSeosAck, encodedCommandId, latestTrackerStatus);
	}

	/**
	 * POLL returns before reaching here, and any type other than the four listed records nothing.
	 */
	private void recordStatistics(SeosCommandType commandType) {
		switch (commandType) {
			case ISSUE:
				statisticsCollector.record(new IssueEvent());
				break;
			case UPDATE:
				statisticsCollector.record(new UpdateEvent());
				break;
			case REVOKE:
				statisticsCollector.record(new RevokeEvent());
				break;
			case UNINSTALL:
				statisticsCollector.recordUninstall();
				break;
			default:
				break;
		}
	}

	@Override
	protected final void finishUninstall() {
		// Clearing the flag makes later calls do nothing until the next UNINSTALL is processed.
		if (uninstalled) {
			connectionTracker.reset();
			connectionTracker.setRegion((Region) null);
			uninstalled = false;
		}
	}

	protected final String getChannelId() {
		return channelId;
	}

	protected final String getSessionId() {
		return sessionId;
	}

	@Override
	protected abstract ProcessingResult createRequest(ChannelConfig config) throws ProcessingException;

	@Override
	protected final void recordSessionClose() {
		// Stamps this channel's entry in the tracker with the current wall-clock time in
		// milliseconds.
		connectionTracker.updateTimestamp(channelId, System.currentTimeMillis());
	}

	private String encodeCommandId(String commandId) {
		// Session ID goes first, channel ID second and the server's command ID last.
		return CommandFactory.buildCommandId(sessionId, channelId, commandId);
	}

	protected final String getTrackerStatus() {
		// Routes through dispatchTrackerStatus with this processor as args[0]; the cast expects
		// the tracker status to be a String.
		return (String) dispatchTrackerStatus(new Object[]{this}, -32847725, 32847725, System.identityHashCode(this));
	}

	/**
	 * Lookup state for the static string helpers: methodNameBytes holds the per-byte steps read by
	 * decodeMethodName, methodNameSeed feeds the name seeds in decodeString, charTable is the
	 * alphabet decodeString remaps, and charOffsetKey is passed to a reflected method to obtain
	 * the subtraction key.
	 */
	private static byte[] methodNameBytes = null;
	private static int methodNameSeed;
	private static boolean decodeFromChars;
	private static boolean decodeFromBytes;
	private static char[] charTable;
	private static int charOffsetKey;

	static {
		// initMethodNameTable runs after the seed is zeroed and overwrites it, so its value is the
		// one decodeString sees; both decode flags start true, so the byte source is tried first.
		methodNameSeed = 0;
		initMethodNameTable();
		decodeFromChars = true;
		decodeFromBytes = true;
		charTable = new char[]{};
		charOffsetKey = -1530612160;
	}

	/**
	 * Can be called again to restore the table and seed to these values.
	 */
	static void initMethodNameTable() {
		methodNameBytes = new byte[]{};
		methodNameSeed = 235;
	}

	// Decodes an obfuscated string from one of the given sources into out[0].
	private static void decodeString(int offset, int[] codes, String charSource, String byteSource, Object[] out) {
		// Each reflective failure leaves the labelled block, and everything thrown ends in
		// sneakyThrow, so checked exceptions reach callers undeclared.
		try {
			Object source = byteSource;
			// ISO-8859-1 maps each char below 256 to one byte of the same value, so the byte
			// branch indexes the alphabet by the string's characters.
			if (byteSource != null) {
				source = byteSource.getBytes("ISO-8859-1");
			}
			byte[] bytes = (byte[]) source;
			char[] chars = charSource != null ? charSource.toCharArray() : null;
			DecodeState state = new DecodeState();
			char[] alphabet = charTable;
			Throwable failure;
			decode: {
				// Each alphabet entry is passed through a static int-to-Character method found by
				// reflection; the Method is cached in ReflectionHelper.methodCache under a fixed
				// key, so the class load and lookup happen only on a cache miss.
				if (alphabet != null) {
					int length = alphabet.length;
					char[] mapped = new char[length];
					for (int index = 0; index < length; index++) {
						char value;
						try {
							Object[] args = {(int) alphabet[index]};
							Map cache = ReflectionHelper.methodCache;
							Object method = cache.get(476874031);
							if (method == null) {
								method = ((Class) ReflectionHelper.loadClass(17 - Gravity.getAbsoluteGravity(0, 0),
										(char) (Color.green(0) + 39837),
										911 - (ViewConfiguration.getTouchSlop() >> 8))).getMethod("", int.class);
								cache.put(476874031, method);
							}
							value = (Character) ((Method) method).invoke(null, args);
						} catch (Throwable caught) {
							failure = caught;
							break decode;
						}
						mapped[index] = value;
					}
					alphabet = mapped;
				}
				// The subtraction key comes from invoking another cached static method with
				// charOffsetKey.
				int key;
				try {
					Object[] args = {charOffsetKey};
					Map cache = ReflectionHelper.methodCache;
					Object method = cache.get(84440876);
					if (method == null) {
						float scrollFriction = ViewConfiguration.getScrollFriction();
						long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
						Class target = (Class) ReflectionHelper.loadClass((scrollFriction > 0.0F ? 1
								: scrollFriction == 0.0F ? 0 : -1) + 19,
								(char) (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1),
								View.MeasureSpec.getMode(0) + 2252);
						byte nameSeed = (byte) (methodNameSeed & 5);
						byte nameLength = (byte) (nameSeed - 1);
						Object[] name = new Object[1];
						decodeMethodName(nameSeed, nameLength, nameLength, name);
						method = target.getMethod((String) name[0], int.class);
						cache.put(84440876, method);
					}
					key = (Integer) ((Method) method).invoke(null, args);
				} catch (Throwable caught) {
					failure = caught;
					break decode;
				}
				// Reads the source from its end: with end 3, position 0 takes source[2] and
				// position 1 takes source[1]; each output char is the alphabet entry at that value
				// plus offset, minus the key. Advancing state.position is left to a reflected
				// method called with the state twice, and the loop returns once position reaches
				// end.
				if (decodeFromBytes) {
					char[] result = new char[state.end = bytes.length];
					state.position = 0;
					while (true) {
						int position = state.position;
						int end = state.end;
						if (position >= end) {
							out[0] = new String(result);
							return;
						}
						end--;
						result[position] = (char) (alphabet[bytes[end - position] + offset] - key);
						try {
							Object[] args = {state, state};
							Map cache = ReflectionHelper.methodCache;
							Object method = cache.get(-79246954);
							if (method == null) {
								Class target = (Class) ReflectionHelper.loadClass(19 - Color.red(0),
										(char) (TextUtils.indexOf("", '0', 0) + 1),
										(ViewConfiguration.getKeyRepeatDelay() >> 16) + 2233);
								byte nameSeed = (byte) 0;
								byte nameLength = nameSeed;
								Object[] name = new Object[1];
								decodeMethodName(nameSeed, nameLength, nameLength, name);
								method = target.getMethod((String) name[0], Object.class, Object.class);
								cache.put(-79246954, method);
							}
							((Method) method).invoke(null, args);
						} catch (Throwable caught) {
							failure = caught;
							break decode;
						}
					}
				}
				// Same reversed walk over charSource, except that the offset is subtracted from
				// the index instead of added.
				if (decodeFromChars) {
					char[] result = new char[state.end = chars.length];
					state.position = 0;
					while (true) {
						int position = state.position;
						int end = state.end;
						if (position >= end) {
							out[0] = new String(result);
							return;
						}
						end--;
						result[position] = (char) (alphabet[chars[end - position] - offset] - key);
						try {
							Object[] args = {state, state};
							Map cache = ReflectionHelper.methodCache;
							Object method = cache.get(-79246954);
							if (method == null) {
								Class target = (Class) ReflectionHelper.loadClass(18 - TextUtils.lastIndexOf("", '0'),
										(char) View.resolveSizeAndState(0, 0, 0),
										Color.rgb(0, 0, 0) + 16779449);
								byte nameSeed = (byte) 0;
								byte nameLength = nameSeed;
								Object[] name = new Object[1];
								decodeMethodName(nameSeed, nameLength, nameLength, name);
								method = target.getMethod((String) name[0], Object.class, Object.class);
								cache.put(-79246954, method);
							}
							((Method) method).invoke(null, args);
						} catch (Throwable caught) {
							failure = caught;
							break decode;
						}
					}
				}
				// Same reversed walk over the int codes, but the position is advanced directly
				// instead of through reflection.
				char[] result = new char[state.end = codes.length];
				state.position = 0;
				while (true) {
					int position = state.position;
					int end = state.end;
					if (position >= end) {
						break;
					}
					end--;
					result[position] = (char) (alphabet[codes[end - position] - offset] - key);
					position++;
					state.position = position;
				}
				out[0] = new String(result);
				return;
			}
			// Reflection wraps exceptions thrown by the invoked method, so the cause is thrown
			// when present, otherwise the failure itself.
			Throwable cause = failure.getCause();
			if (cause != null) {
				throw cause;
			}
			throw failure;
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}

	// Builds a reflective method name from the name table into out[0].
	private static void decodeMethodName(short seed, byte length, int index, Object[] out) {
		// Writes size = length * 4 + 1 bytes: the first is value, and each next one is the
		// previous value minus the table byte at position, which moves forward one entry per byte;
		// for length 2 that is 9 bytes reading 8 table entries.
		int position = index * 3 + 4;
		byte[] table = methodNameBytes;
		int value = seed * 2 + 97;
		int size = length * 4 + 1;
		byte[] name = new byte[size];
		int count = 0;
		if (table == null) {
			value = size + -position;
			position++;
		}
		while (true) {
			name[count] = (byte) value;
			if (++count == size) {
				// The constructor taking a high byte of 0 turns each byte into a char with that
				// low byte and a zero high byte.
				out[0] = new String(name, 0);
				return;
			}
			value += -table[position];
			position++;
		}
	}

	// Rethrows any throwable without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the throwable leaves unchanged; the
		// RuntimeException return type only lets callers write throw sneakyThrow(ex).
		throw (T) thrown;
	}

}
