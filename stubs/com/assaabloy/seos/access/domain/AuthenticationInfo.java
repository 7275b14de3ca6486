// Plain stand-in for the mobile-keys SDK's authentication record (outside code): the last OID authenticated.
package com.assaabloy.seos.access.domain;

public class AuthenticationInfo {
    private final Oid lastAuthenticatedOid;

    public AuthenticationInfo(Oid lastAuthenticatedOid) {
        this.lastAuthenticatedOid = lastAuthenticatedOid;
    }

    public Oid lastAuthenticatedOid() {
        return lastAuthenticatedOid;
    }
}
