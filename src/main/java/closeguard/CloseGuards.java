/*
 * Supplies a static factory that builds a new Android CloseGuard on each call.
 */
package closeguard;

import android.util.CloseGuard;

public abstract class CloseGuards {

	public static CloseGuard newCloseGuard() {

		return new CloseGuard();
	}
}
