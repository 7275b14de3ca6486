// Stand-in for the mobile-keys SDK's server-command processor base (outside code the first commit lacks): runs one command from its request.
package com.assaabloy.mobilekeys.api.internal.command;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.ProgressType;
import com.assaabloy.mobilekeys.api.internal.channel.ChannelConfig;
import com.assaabloy.mobilekeys.api.internal.channel.ProcessingException;
import com.assaabloy.mobilekeys.api.internal.channel.ProcessingResult;

public abstract class CommandProcessorBase {
    private final ChannelConfig channelConfig;
    private final MobileKeysCallback callback;
    private ProgressType progress;

    protected CommandProcessorBase(ChannelConfig channelConfig, MobileKeysCallback callback) {
        this.channelConfig = channelConfig;
        this.callback = callback;
    }

    protected void reportProgress(ProgressType progressType) {
        progress = progressType;
    }

    public ProgressType getProgress() {
        return progress;
    }

    protected abstract CommandResult processCommand(String commandJson) throws CommandException;

    protected abstract void finishUninstall();

    protected abstract ProcessingResult createRequest(ChannelConfig config) throws ProcessingException;

    protected abstract void recordSessionClose();

    /** Sends this processor's request on its channel. */
    public ProcessingResult request() throws ProcessingException {
        return createRequest(channelConfig);
    }
}
