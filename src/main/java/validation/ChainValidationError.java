package validation;

/** Base of the certificate-chain validation failures in cert/ (a minified library type; no members are called). */
public abstract class ChainValidationError {
}
