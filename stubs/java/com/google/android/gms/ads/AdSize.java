package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads (an ad service that can't be reached here): banner sizes.
 */
public enum AdSize {
    LARGE_BANNER,
    MEDIUM_RECTANGLE
}
