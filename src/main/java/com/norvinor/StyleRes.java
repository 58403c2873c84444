/*
 * Static holder for the one dialog style id, which TranslateDialog passes to the AlertDialog
 * constructor as its theme.
 */
package com.norvinor;

import com.norvinor.openbor.R;

/**
 * Holds the style resources the code reads, each the constant of
 * {@code com.norvinor.openbor.R.style} of the same name.
 */
public final class StyleRes {
    private StyleRes() { }

    public static final int AiWuDialog = R.style.AiWuDialog;
}
