/*
 * Holds a request code, Intent and callback set by prepare, starts the activity for result on its
 * first attach, and passes on only results whose request code matches. prepare must run before the
 * fragment is attached, or nothing is launched. Detaching drops the Intent and callback, so later
 * results reach no one.
 */
package com.norvinor.fragmentresult;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;

public class ResultFragment extends Fragment {

    /**
     * Stays -1 until prepare runs; launcher codes start at 1, so an unprepared fragment matches no
     * result.
     */
    private int requestCode = -1;
    private Intent pendingIntent;
    private boolean started;
    private ResultCallback resultCallback;

    public void prepare(int requestCode, Intent intent, ResultCallback callback) {
        this.requestCode = requestCode;
        this.pendingIntent = intent;
        this.resultCallback = callback;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode && this.resultCallback != null) {
            this.resultCallback.onResult(resultCode, data);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both onAttach overloads can run for the same attach, because the Context overload's
        // super call invokes the Activity one; the shared flag lets only the first of them launch.
        if (!this.started) {
            this.started = true;
            if (this.pendingIntent != null) {
                startActivityForResult(this.pendingIntent, this.requestCode);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.pendingIntent = null;
        this.resultCallback = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!this.started) {
            this.started = true;
            if (this.pendingIntent != null) {
                startActivityForResult(this.pendingIntent, this.requestCode);
            }
        }
    }
}
