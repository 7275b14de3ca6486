// Stand-in for the card-access library's command builder (outside code the first commit lacks): the file-system
// commands that com.applet.core.CoreApplet (the stand-in card applet) answers.
package com.assaabloy.seos.access.apdu;

public final class SeosApduFactory {
    public static final byte CLA = (byte) 0x80;
    public static final byte INS_CLEAR_FILE_SYSTEM = 0x10;
    public static final byte INS_INITIALIZE_FILE_SYSTEM = 0x12;

    private SeosApduFactory() {
    }

    public static ApduCommand clearFileSystemCommand() {
        return new ApduCommand(new byte[]{CLA, INS_CLEAR_FILE_SYSTEM, 0, 0});
    }

    public static ApduCommand initializeFileSystemCommand(byte[] config) {
        byte[] command = new byte[5 + config.length];
        command[0] = CLA;
        command[1] = INS_INITIALIZE_FILE_SYSTEM;
        command[4] = (byte) config.length;
        System.arraycopy(config, 0, command, 5, config.length);
        return new ApduCommand(command);
    }
}
