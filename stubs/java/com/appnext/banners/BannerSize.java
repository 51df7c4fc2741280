package com.appnext.banners;

/**
 * Stand-in for Appnext banners (an ad service that can't be reached here): banner sizes.
 */
public enum BannerSize {
    LARGE_BANNER,
    MEDIUM_RECTANGLE
}
