/*
 * Forwards each ApiClient result to OrigoDataProvider.deliverReaderPsns with the stored
 * ApiCallback and provider, keeping every value the client reports.
 */
package com.selbevia.origo.network.provider;

import app.network.ApiClient;
import okhttp3.Response;

final class DataProviderSuccessCallback implements ApiClient.ResponseCallback {
    private final OrigoDataProvider.ApiCallback callback;
    private final OrigoDataProvider provider;

    public DataProviderSuccessCallback(OrigoDataProvider.ApiCallback apiCallback, OrigoDataProvider origoDataProvider) {
        this.callback = apiCallback;
        this.provider = origoDataProvider;
    }

    @Override
    public final void onResult(int rCode, Response response, String type) {
        // The status code, the response and the type string all pass through unchanged.
        OrigoDataProvider.deliverReaderPsns(callback, provider, rCode, response, type);
    }
}
