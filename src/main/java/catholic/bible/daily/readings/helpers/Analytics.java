/*
 * Each screen view or event becomes one info line in the Android log. The shared instance holds no
 * state, so the calls need no order. logEvent never reads its Context, and logScreen uses the
 * Activity only for its class name.
 */
package catholic.bible.daily.readings.helpers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Records screen views and events. There is no analytics server, so every record goes to the
 * Android log under the tag "Analytics". Safe to call from any thread and with null values.
 */
public class Analytics {

    public static final Analytics instance = new Analytics();

    private static final String TAG = "Analytics";

    private Analytics() {
    }

    // One event: category, action and label, as the screens and services pass them
    public void logEvent(Context context, String category, String action, String label) {
        Log.i(TAG, "event: " + category + " / " + action + " / " + label);
    }

    // One screen view, logged once in onCreate of each screen
    public void logScreen(Activity activity, String screenName) {
        // A null activity prints "null" as the class instead of failing.
        String screenClass = activity != null ? activity.getClass().getSimpleName() : null;
        Log.i(TAG, "screen: " + screenName + " (" + screenClass + ")");
    }
}
