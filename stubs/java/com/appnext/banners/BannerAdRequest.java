package com.appnext.banners;

/**
 * Stand-in for Appnext banners (an ad service that can't be reached here): a banner request.
 */
public class BannerAdRequest {
}
