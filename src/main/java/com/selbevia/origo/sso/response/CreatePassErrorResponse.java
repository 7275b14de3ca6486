package com.selbevia.origo.sso.response;

import com.selbevia.origo.provisioning.data.response.ResponseHeader;

/** The server's body for a refused create-pass request (Gson). */
public final class CreatePassErrorResponse {
    private ResponseHeader responseHeader;

    public ResponseHeader getResponseHeader() {
        return responseHeader;
    }
}
