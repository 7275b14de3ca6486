// Plain stand-in for the payment wallet's entry (Play Services TapAndPay, which can't be had here).
package com.google.android.gms.tapandpay;

import android.content.Context;

public class TapAndPay {
    /** The wallet holds no active wallet account: nothing here sets one up. */
    public static final int TAP_AND_PAY_NO_ACTIVE_WALLET = 15002;

    private static final TapAndPayClient CLIENT = new TapAndPayClient();

    public static TapAndPayClient getClient(Context context) {
        return CLIENT;
    }
}
