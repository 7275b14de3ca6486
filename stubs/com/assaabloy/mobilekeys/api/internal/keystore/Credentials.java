// Stand-in for the mobile-keys SDK's credential install data (outside code the first commit lacks): the install
// parameters of the stand-in card applet (byte 0: personalized) and file-system applet, and the file-system layout.
package com.assaabloy.mobilekeys.api.internal.keystore;

public class Credentials {
    private static final Credentials INSTANCE = new Credentials();

    public static Credentials getInstance() {
        return INSTANCE;
    }

    public static byte[] getFileSystemInstallData() {
        return new byte[]{0};
    }

    public byte[] getFileSystemConfig() {
        return new byte[0];
    }

    public byte[] getAppletInstallData(Boolean personalized) {
        return new byte[]{(byte) (personalized ? 1 : 0)};
    }
}
