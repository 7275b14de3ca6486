package com.selbevia.origo.sso.response;

/** The server's body for a created pass (Gson): the token that issues the pass. */
public final class SSOPassResponse {
    private IssuanceToken issuanceToken;

    public IssuanceToken getIssuanceToken() {
        return issuanceToken;
    }

    public static final class IssuanceToken {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
