/*
 * Launches an Intent for a result through a plain callback by adding a headless ResultFragment to
 * the given activity. startForResult takes a fresh code from a static counter, hands the fragment
 * the intent and a wrapped callback, and commits it. Attaching the fragment starts the activity,
 * and onActivityResult routes the matching result to the callback, whose wrapper then removes the
 * fragment. If launching throws, the fragment removes itself and onFailure runs instead.
 */
package com.norvinor.library.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;

public class ActivityResultHelper {
    private static int nextRequestCode = 0;
    public interface OnResultListener {
        void onResult(int resultCode, Intent data);
    }

    public static void startForResult(Activity activity, Intent intent,
                                      OnResultListener callback, Runnable onFailure) {
        // With no activity nothing is launched, and neither the callback nor onFailure is called.
        if (activity == null) {
            return;
        }
        final ResultFragment fragment = new ResultFragment();
        // The pre-increment makes codes start at 1, so the fragment's initial -1 never matches a
        // real request.
        fragment.setRequest(++nextRequestCode, intent, new OnResultListener() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (callback != null) {
                    callback.onResult(resultCode, data);
                }
                // Runs after the user callback, so the fragment is still attached while that
                // callback executes.
                activity.getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }, onFailure);
        // Added without a container, so the fragment has no view; commitAllowingStateLoss lets the
        // add go through even after the activity has saved its state.
        activity.getFragmentManager().beginTransaction()
                .add(fragment, ResultFragment.class.getSimpleName())
                .commitAllowingStateLoss();
    }

    public static class ResultFragment extends Fragment {
        private int requestCode = -1;

        private Intent intent;
        private OnResultListener callback;
        /**
         * Stops a second launch, since onAttach(Activity) and onAttach(Context) both call launch()
         * and both can be called on one attach.
         */
        private boolean launched = false;
        private Runnable onFailure;

        public ResultFragment() {
        }

        public void setRequest(int requestCode, Intent intent, OnResultListener callback, Runnable onFailure) {
            this.requestCode = requestCode;
            this.intent = intent;
            this.callback = callback;
            this.onFailure = onFailure;
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Results carrying another request code, or arriving after onDetach has cleared the
            // callback, are ignored.
            if (requestCode == this.requestCode && callback != null) {
                callback.onResult(resultCode, data);
            }
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            launch();
        }

        @Override
        public void onDetach() {
            super.onDetach();
            // Dropping the intent and the callback releases the references held by the wrapper,
            // which include the activity.
            intent = null;
            callback = null;
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            launch();
        }

        private void launch() {
            try {
                // launched is set before startActivityForResult, so a failed attempt is not
                // retried on a later attach.
                if (!launched) {
                    launched = true;
                    if (intent != null) {
                        startActivityForResult(intent, requestCode);
                    }
                }
            } catch (final Exception e) {
                e.printStackTrace();
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                if (onFailure != null) {
                    onFailure.run();
                }
            }
        }
    }
}
