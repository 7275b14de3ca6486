/*
 * Singleton chain-validation error for a precertificate signed by a precertificate signing
 * certificate whose chain lacks the issuer.
 */
package cert;

import validation.ChainValidationError;

public final class PreCertMissingIssuerError extends ChainValidationError {
    public static final PreCertMissingIssuerError INSTANCE = new PreCertMissingIssuerError();

    private PreCertMissingIssuerError() {}

    @Override
    public String toString() {
        return "Chain with PreCertificate signed by PreCertificate Signing Cert must contain issuer";
    }
}
