// Stand-in for common.base.tracker.ContextTracker, an in-house tracker of contexts (the Application, and activities
// as they are destroyed) that is not part of this project. Here it only logs what it is given.
package common.base.tracker;

import android.util.Log;

public class ContextTracker {
    private static final String TAG = "ContextTracker";
    private static final ContextTracker INSTANCE = new ContextTracker();

    private ContextTracker() {
    }

    public static ContextTracker getInstance() {
        return INSTANCE;
    }

    public void track(Object target) {
        Log.d(TAG, "track " + target);
    }
}
