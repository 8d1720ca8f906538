// Stand-in for the Avocarrot SDK (ad service, not rebuilt): only what the app calls.
package com.avocarrot.androidsdk;

public class AdError {
    private final String message;

    AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
