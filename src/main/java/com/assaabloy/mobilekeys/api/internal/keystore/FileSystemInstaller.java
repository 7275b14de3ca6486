package com.assaabloy.mobilekeys.api.internal.keystore;

import syretia.Installer;

/** Installer of the file-system applet: the runtime calls it with the install data while the applet's AID is current. */
final class FileSystemInstaller implements Installer {
    static final FileSystemInstaller INSTANCE = new FileSystemInstaller();

    private FileSystemInstaller() {
    }

    @Override
    public void install(byte[] buffer, Short offset, Byte length) {
        SecureElementSession.writeRecord(buffer, offset, length);
    }
}
