// Stand-in for the Baidu Mobile Statistics SDK (com.baidu.mobstat.StatService, shipped by Baidu as a jar and not
// available here). Analytics is off in this build: the call only logs that it was made.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {
    private static final String TAG = "StatService";

    private StatService() {
    }

    /** Would start automatic page/event tracking for the app; here it sends nothing. */
    public static void autoTrace(Context context) {
        Log.d(TAG, "autoTrace(" + context.getPackageName() + "): analytics is off in this build");
    }
}
