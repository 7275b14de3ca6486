package com.assaabloy.mobilekeys.api.internal.keystore;

import syretia.Installer;

/** Installer of the card applet: the runtime calls it with the install data while the applet's AID is current. */
final class AppletInstaller implements Installer {
    static final AppletInstaller INSTANCE = new AppletInstaller();

    private AppletInstaller() {
    }

    @Override
    public void install(byte[] buffer, Short offset, Byte length) {
        SecureElementSession.writeBytes(buffer, offset, length);
    }
}
