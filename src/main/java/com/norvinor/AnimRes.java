/*
 * Static holder that cannot be instantiated; its one animation id is copied from the generated R
 * when the class initializes.
 */
package com.norvinor;

import com.norvinor.openbor.R;

/**
 * Holds the animation resources the code reads, each the constant of
 * {@code com.norvinor.openbor.R.anim} of the same name.
 */
public final class AnimRes {
    private AnimRes() { }

    public static final int loading_anim = R.anim.loading_anim;
}
