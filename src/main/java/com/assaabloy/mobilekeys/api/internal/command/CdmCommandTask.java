/*
 * Builds a CDM command for one session and channel and hands it to the channel configuration for
 * processing. The shared task steps live in AbstractSeosCommandProcessor, which receives every
 * constructor argument unchanged.
 */
package com.assaabloy.mobilekeys.api.internal.command;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.internal.channel.ChannelConfig;
import com.assaabloy.mobilekeys.api.internal.channel.ProcessingException;
import com.assaabloy.mobilekeys.api.internal.channel.ProcessingResult;
import com.assaabloy.mobilekeys.api.internal.reader.session.SecureElementChannel;
import com.assaabloy.mobilekeys.api.internal.statistics.StatisticsCollector;
import com.assaabloy.mobilekeys.api.internal.connection.ConnectionStatusTracker;

public final class CdmCommandTask extends AbstractSeosCommandProcessor {
    public CdmCommandTask(String sessionId, String channelId, ConnectionStatusTracker statusTracker, ChannelConfig channelConfig, SecureElementChannel secureChannel, MobileKeysCallback callback, StatisticsCollector statistics) {
        super(sessionId, channelId, statusTracker, channelConfig, secureChannel, callback, statistics);
    }

    @Override
    protected final ProcessingResult createRequest(ChannelConfig channelConfig) throws ProcessingException {
        // The command carries the session and channel ids held by the base class. It is processed
        // as RequestKind.CDM with the tracker status read at the moment of the call, and any
        // ProcessingException from process reaches the caller.
        return channelConfig.process(CommandFactory.createCdmCommand(getSessionId(), getChannelId()), null, ChannelConfig.RequestKind.CDM, getTrackerStatus());
    }
}
