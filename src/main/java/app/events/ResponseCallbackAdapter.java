/*
 * Adapts ApiClient's ResponseCallback to ApiResponseHandler: each onResult() call is handed
 * unchanged, with the ResultCallback given at construction, to the static
 * ApiResponseHandler.handleResponse().
 */
package app.events;

import app.network.ApiClient.ResponseCallback;
import okhttp3.Response;

/**
 * Adapter, der Aufrufe von onResult() an
 * ApiResponseHandler.handleResponse() mit dem gespeicherten ResultCallback weiterleitet.
 */
final class ResponseCallbackAdapter implements ResponseCallback {
    private final ApiResponseHandler.ResultCallback callback;

    public ResponseCallbackAdapter(ApiResponseHandler.ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onResult(
            final int statusCode,
            final Response response,
            final String errorMessage
    ) {
        ApiResponseHandler.handleResponse(
                callback,
                statusCode,
                response,
                errorMessage
        );
    }
}
