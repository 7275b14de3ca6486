/*
 * Singleton chain-validation error for a chain that holds a certificate or precertificate but not
 * its issuer.
 */
package cert;

import validation.ChainValidationError;

public final class MissingIssuerError extends ChainValidationError {
    public static final MissingIssuerError INSTANCE = new MissingIssuerError();

    /**
     * The private constructor keeps INSTANCE as the only object.
     */
    private MissingIssuerError() {}

    @Override
    public String toString() {
        return "Chain with PreCertificate or Certificate must contain issuer";
    }
}
