/*
 * Lets callers ask an implementer for the Activity currently in use.
 */
package com.norvinor.library.callback;

import android.app.Activity;

public interface ActivityProvider {
    Activity getCurrentActivity();
}
