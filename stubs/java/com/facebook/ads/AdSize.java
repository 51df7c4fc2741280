package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network (an ad service that can't be reached here): banner sizes.
 */
public enum AdSize {
    BANNER_HEIGHT_90,
    RECTANGLE_HEIGHT_250
}
