package com.selbevia.origo.network.provider;

import app.network.ApiClient;
import okhttp3.Response;

final class DataProviderErrorCallback implements ApiClient.ResponseCallback {
    private final OrigoDataProvider.RequestCallback callback;
    private final OrigoDataProvider provider;

    public DataProviderErrorCallback(OrigoDataProvider.RequestCallback requestCallback, OrigoDataProvider origoDataProvider) {
        this.callback = requestCallback;
        this.provider = origoDataProvider;
    }

    @Override
    public final void onResult(int rCode, Response response, String type) {
        OrigoDataProvider.handleError(callback, provider, rCode, response);
    }
}
