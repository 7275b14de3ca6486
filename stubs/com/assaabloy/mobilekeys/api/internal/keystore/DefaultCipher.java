// Stand-in for the mobile-keys SDK's default key-storage cipher (outside code the first commit lacks).
package com.assaabloy.mobilekeys.api.internal.keystore;

public class DefaultCipher extends EaxKeyCipher {
    public DefaultCipher(LogRouter router) {
    }
}
