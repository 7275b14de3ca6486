/*
 * Forwards each ApiClient result to OrigoDataProvider.deliverPassStatus, passing the provider
 * before the stored ErrorCallback.
 */
package com.selbevia.origo.network.provider;

import app.network.ApiClient;
import okhttp3.Response;

final class DataProviderFailureCallback implements ApiClient.ResponseCallback {
    private final OrigoDataProvider provider;
    private final OrigoDataProvider.ErrorCallback errorCallback;

    public DataProviderFailureCallback(OrigoDataProvider origoDataProvider, OrigoDataProvider.ErrorCallback errorCallback) {
        this.provider = origoDataProvider;
        this.errorCallback = errorCallback;
    }

    @Override
    public final void onResult(int rCode, Response response, String type) {
        // The type string is dropped; only the status code and the response reach
        // deliverPassStatus.
        OrigoDataProvider.deliverPassStatus(provider, errorCallback, rCode, response);
    }
}
