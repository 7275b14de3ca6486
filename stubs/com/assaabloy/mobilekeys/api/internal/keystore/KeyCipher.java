// Stand-in for the mobile-keys SDK's key-storage cipher interface (outside code the first commit lacks).
package com.assaabloy.mobilekeys.api.internal.keystore;

public interface KeyCipher {
    byte[] decrypt(EncryptedEntry entry);

    String keyIdentifier(String storedIdentifier);

    EncryptedEntry encryptRecords(byte[][] records, String keyIdentifier);

    EncryptedEntry encrypt(byte[] data, String keyIdentifier);
}
