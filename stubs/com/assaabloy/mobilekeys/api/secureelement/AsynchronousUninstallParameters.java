// Stand-in for the mobile-keys SDK's uninstall request (outside code the first commit lacks): the command id and its acknowledgement.
package com.assaabloy.mobilekeys.api.secureelement;

public class AsynchronousUninstallParameters {
    public final String encodedCommandId;
    public final String acknowledgement;

    public AsynchronousUninstallParameters(String encodedCommandId, String acknowledgement) {
        this.encodedCommandId = encodedCommandId;
        this.acknowledgement = acknowledgement;
    }
}
