// Stand-in for the mobile-keys SDK's stored encrypted entry (outside code the first commit lacks): Base64 key, IV
// and data, each in the legacy or current encoding (both plain Base64 here).
package com.assaabloy.mobilekeys.api.internal.keystore;

import android.util.Base64;

public class EncryptedEntry {
    public enum Mode {
        LEGACY,
        CURRENT
    }

    final String key;
    final String iv;
    final String data;

    public EncryptedEntry(String key, Mode keyMode, String iv, Mode ivMode, String data) {
        this.key = key;
        this.iv = iv;
        this.data = data;
    }

    static byte[] decode(String value) {
        return value == null ? null : Base64.decode(value, Base64.NO_WRAP);
    }

    static String encode(byte[] value) {
        return Base64.encodeToString(value, Base64.NO_WRAP);
    }

    public String encodedData(Mode mode) {
        return data;
    }

    public String encodedIv(Mode mode) {
        return iv;
    }

    public String encodedKey() {
        return data;
    }

    public String encodedKeyIv() {
        return iv;
    }
}
