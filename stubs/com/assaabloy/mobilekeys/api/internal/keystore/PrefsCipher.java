// Stand-in for the mobile-keys SDK's cipher of a store that already has a key identifier (outside code the first commit lacks).
package com.assaabloy.mobilekeys.api.internal.keystore;

import android.content.SharedPreferences;

public class PrefsCipher extends EaxKeyCipher {
    public PrefsCipher(SharedPreferences preferences) {
    }
}
