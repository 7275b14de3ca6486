// Stand-in base of the mobile-keys SDK's key-storage ciphers (outside code the first commit lacks): AES-EAX through
// EaxCipherUtil under one 16-byte key held in memory, a random IV per entry.
package com.assaabloy.mobilekeys.api.internal.keystore;

import java.io.ByteArrayOutputStream;

abstract class EaxKeyCipher implements KeyCipher {
    private final byte[] key = EaxCipherUtil.randomKey();

    @Override
    public byte[] decrypt(EncryptedEntry entry) {
        if (entry.data == null || entry.iv == null) {
            return null;
        }
        return EaxCipherUtil.decrypt(EncryptedEntry.decode(entry.data), key, EncryptedEntry.decode(entry.iv));
    }

    @Override
    public String keyIdentifier(String storedIdentifier) {
        return storedIdentifier != null ? storedIdentifier : EncryptedEntry.encode(EaxCipherUtil.randomKey());
    }

    @Override
    public EncryptedEntry encryptRecords(byte[][] records, String keyIdentifier) {
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        for (byte[] record : records) {
            joined.write(record, 0, record.length);
        }
        return encrypt(joined.toByteArray(), keyIdentifier);
    }

    @Override
    public EncryptedEntry encrypt(byte[] data, String keyIdentifier) {
        byte[] iv = EaxCipherUtil.randomKey();
        String encodedIv = EncryptedEntry.encode(iv);
        return new EncryptedEntry(keyIdentifier, EncryptedEntry.Mode.CURRENT, encodedIv, EncryptedEntry.Mode.CURRENT,
                EncryptedEntry.encode(EaxCipherUtil.encrypt(data, key, iv)));
    }
}
