package com.selbevia.origo.api.sds;

/** Error codes of the secured data store. */
public enum OrigoSecuredStorageErrorCode {
    ORIGO_SDS_ENCRYPTION_ERROR
}
