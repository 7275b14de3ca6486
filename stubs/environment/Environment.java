// Stand-in for the mobile-keys SDK's public API (device-facing SDK that can't be had): called members only.
package environment;

/** The SDK's server environment. */
public enum Environment {
    PRODUCTION, DEMO
}
