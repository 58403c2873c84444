/*
 * Static holder for four color ids. The private constructor blocks instances, and each field
 * copies its generated id once at class initialization, so callers read ColorRes instead of R.
 */
package com.norvinor;

import com.norvinor.openbor.R;

/**
 * Holds the color resources the code reads, each the constant of
 * {@code com.norvinor.openbor.R.color} of the same name.
 */
public final class ColorRes {
    private ColorRes() { }

    public static final int bg_dialog = R.color.bg_dialog;
    public static final int bg_dialog_title = R.color.bg_dialog_title;
    public static final int stroke = R.color.stroke;
    public static final int stroke_2 = R.color.stroke_2;
}
