/*
 * Abstract security Provider base built with a null name, null info and version zero.
 */
package cert;

import java.security.Provider;

public abstract class SecurityProvider extends Provider {

    protected SecurityProvider() {
        super((String) null, (double) 0.0, (String) null);
    }
}
