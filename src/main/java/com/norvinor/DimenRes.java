/*
 * Static holder for the eight dimension ids the code reads. The private constructor blocks
 * instances, and each field copies its generated id once at class initialization. Each field keeps
 * its resource name exactly, so one field matches one entry in the dimension resources.
 */
package com.norvinor;

import com.norvinor.openbor.R;

/**
 * Holds the dimension resources the code reads, each the constant of
 * {@code com.norvinor.openbor.R.dimen} of the same name.
 */
public final class DimenRes {
    private DimenRes() { }

    public static final int qb_px_1 = R.dimen.qb_px_1;
    public static final int qb_px_15 = R.dimen.qb_px_15;
    public static final int qb_px_160 = R.dimen.qb_px_160;
    public static final int qb_px_20 = R.dimen.qb_px_20;
    public static final int qb_px_25 = R.dimen.qb_px_25;
    public static final int qb_px_30 = R.dimen.qb_px_30;
    public static final int qb_px_60 = R.dimen.qb_px_60;
    public static final int qb_px_80 = R.dimen.qb_px_80;
}
