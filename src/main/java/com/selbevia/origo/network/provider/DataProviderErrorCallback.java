/*
 * Forwards each ApiClient result to OrigoDataProvider.deliverStatusData along with the stored
 * ResponseCallback and provider, so that static method reads the response.
 */
package com.selbevia.origo.network.provider;

import app.network.ApiClient;
import okhttp3.Response;

final class DataProviderErrorCallback implements ApiClient.ResponseCallback {
    private final OrigoDataProvider.ResponseCallback callback;
    private final OrigoDataProvider provider;

    public DataProviderErrorCallback(OrigoDataProvider.ResponseCallback requestCallback, OrigoDataProvider origoDataProvider) {
        this.callback = requestCallback;
        this.provider = origoDataProvider;
    }

    @Override
    public final void onResult(int rCode, Response response, String type) {
        // The type string is dropped; only the status code and the response are passed on.
        OrigoDataProvider.deliverStatusData(callback, provider, rCode, response);
    }
}
