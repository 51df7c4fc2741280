package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network (an ad service that can't be reached here): settings.
 */
public class AdSettings {
    /**
     * Does nothing here; Facebook's registers the device as a test device.
     */
    public static void addTestDevice(String deviceHash) {
    }
}
