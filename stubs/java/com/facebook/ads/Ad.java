package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network (an ad service that can't be reached here): an ad.
 */
public interface Ad {
}
