// Plain stand-in for the payment wallet (Play Services TapAndPay): an unprovisioned wallet. A linking token is
// given for the phone's active wallet account only, and this wallet has none.
package com.google.android.gms.tapandpay;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class TapAndPayClient {
    public Task<String> getLinkingToken(String applicationId) {
        return Task.forException(new ApiException(TapAndPay.TAP_AND_PAY_NO_ACTIVE_WALLET));
    }
}
