/*
 * Forwards each ApiClient result to OrigoDataProvider.deliverInternalIpStatus, passing the
 * provider before the stored InternalIpCallback.
 */
package com.selbevia.origo.network.provider;

import app.network.ApiClient;
import okhttp3.Response;

final class DataProviderRetryCallback implements ApiClient.ResponseCallback {
    private final OrigoDataProvider provider;
    private final OrigoDataProvider.InternalIpCallback ipCallback;

    public DataProviderRetryCallback(OrigoDataProvider origoDataProvider, OrigoDataProvider.InternalIpCallback internalIpCallback) {
        this.provider = origoDataProvider;
        this.ipCallback = internalIpCallback;
    }

    @Override
    public final void onResult(int rCode, Response response, String type) {
        // The type string is dropped; only the status code and the response are handed on.
        OrigoDataProvider.deliverInternalIpStatus(provider, ipCallback, rCode, response);
    }
}
