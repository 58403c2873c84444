package com.norvinor;

import com.norvinor.openbor.R;

/**
 * Holds the string resources that the bean code reads, each the constant of
 * {@code com.norvinor.openbor.R.string} of the same name.
 */
public final class StringIds {
    /**
     * Private and empty: a holder for static constants only.
     */
    private StringIds() { }

    public static final int handle_map = R.string.handle_map;
}
