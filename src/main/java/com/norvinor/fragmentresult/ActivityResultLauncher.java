/*
 * Starts an Intent for a result from any Activity by adding a headless ResultFragment, which
 * launches it once attached and reports back through a wrapping callback. The wrapper passes the
 * result to the caller's callback, when there is one, and then removes the fragment. A null
 * activity makes the call do nothing.
 */
package com.norvinor.fragmentresult;

import android.app.Activity;
import android.content.Intent;

public class ActivityResultLauncher {

    private static int requestCounter = 0;

    public static void launchForResult(final Activity activity, Intent intent, final ResultCallback callback) {
        if (activity != null) {
            final ResultFragment resultFragment = new ResultFragment();
            resultFragment.prepare(nextRequestCode(), intent, new ResultCallback() {
                @Override
                public void onResult(int resultCode, Intent data) {
                    if (callback != null) {
                        callback.onResult(resultCode, data);
                    }
                    activity.getFragmentManager().beginTransaction()
                            .remove(resultFragment)
                            .commitAllowingStateLoss();
                }
            });
            activity.getFragmentManager().beginTransaction()
                    .add(resultFragment, ResultFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        }
    }

    private static int nextRequestCode() {
        // Codes run 1, 2, 3 and so on across all launches, and go back to 1 at Integer.MAX_VALUE
        // instead of overflowing.
        requestCounter = requestCounter >= Integer.MAX_VALUE ? 1 : requestCounter + 1;
        return requestCounter;
    }
}
