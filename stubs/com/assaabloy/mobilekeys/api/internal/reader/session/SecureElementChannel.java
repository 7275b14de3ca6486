// Stand-in for the mobile-keys SDK's channel to the secure element (outside code the first commit lacks): sends a batch of APDUs over a
// SecureElementConnection; an uninstall closes the connection.
package com.assaabloy.mobilekeys.api.internal.reader.session;

import com.assaabloy.mobilekeys.api.internal.reader.ApduBatchResult;
import com.assaabloy.mobilekeys.api.internal.reader.ApduCommandBatch;
import com.assaabloy.mobilekeys.api.secureelement.AsynchronousUninstallParameters;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.seos.access.apdu.ApduCommand;
import java.io.IOException;

public class SecureElementChannel {
    private final SecureElementConnection connection;

    public SecureElementChannel(SecureElementConnection connection) {
        this.connection = connection;
    }

    public ApduBatchResult transceive(ApduCommandBatch batch) {
        ApduBatchResult result = new ApduBatchResult();
        try {
            for (ApduCommand command : batch.commands) {
                result.results.add(connection.send(command));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }

    /** args: {channel, AsynchronousUninstallParameters}. */
    public static Object dispatchUninstall(Object[] args, int first, int second, int third) {
        SecureElementChannel channel = (SecureElementChannel) args[0];
        AsynchronousUninstallParameters parameters = (AsynchronousUninstallParameters) args[1];
        if (parameters == null || !channel.connection.isConnectionOpen()) {
            return SecureElementConnection.UninstallResult.FAILED;
        }
        channel.connection.close();
        return SecureElementConnection.UninstallResult.OK;
    }
}
