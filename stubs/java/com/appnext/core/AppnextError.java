package com.appnext.core;

/**
 * Stand-in for Appnext's core (an ad service that can't be reached here): a load error.
 */
public class AppnextError {
    String errorMessage;

    public AppnextError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
