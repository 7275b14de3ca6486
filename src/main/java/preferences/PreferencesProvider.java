/*
 * A static-only holder, since the constructor is private, for one private preferences file with a
 * fixed name.
 */
package preferences;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's plain preferences. */
public final class PreferencesProvider {
    private PreferencesProvider() {
    }

    public static SharedPreferences getPreferences(Context context) {
        // The same name on every call, so all callers share one file; MODE_PRIVATE keeps it to
        // this app.
        return context.getSharedPreferences("origo_preferences", Context.MODE_PRIVATE);
    }
}
