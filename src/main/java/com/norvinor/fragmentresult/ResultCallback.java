/*
 * Receives the result code and data Intent of a launched activity.
 */
package com.norvinor.fragmentresult;

import android.content.Intent;

public interface ResultCallback {

    void onResult(int resultCode, Intent resultIntent);
}
