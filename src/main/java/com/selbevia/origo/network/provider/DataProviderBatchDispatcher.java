/*
 * Adapts an ApiClient response to OrigoDataProvider.dispatch by packing the stored ApiCallback,
 * the provider, the boxed status code, the response and the type string into one Object array.
 */
package com.selbevia.origo.network.provider;

import app.network.ApiClient;
import okhttp3.Response;

final class DataProviderBatchDispatcher implements ApiClient.ResponseCallback {
    private final OrigoDataProvider.ApiCallback callback;
    private final OrigoDataProvider provider;

    public DataProviderBatchDispatcher(OrigoDataProvider.ApiCallback apiCallback, OrigoDataProvider origoDataProvider) {
        this.callback = apiCallback;
        this.provider = origoDataProvider;
    }

    @Override
    public final void onResult(int i, Response response, String str) {
        // The two integer constants and the status code also go through as separate arguments, and
        // this adapter does no handling of its own.
        OrigoDataProvider.dispatch(new Object[]{this.callback, this.provider, Integer.valueOf(i), response, str}, 431208925, -431208923, i);
    }
}
