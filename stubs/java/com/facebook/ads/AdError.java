package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network (an ad service that can't be reached here): a load error.
 */
public class AdError {
    String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
