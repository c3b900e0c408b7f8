// Stand-in for LevelPlay: why an init failed.
package com.unity3d.mediation;

/**
 * Message only; LevelPlay's error also carries a code.
 */
public final class LevelPlayInitError {
    private final String errorMessage;

    LevelPlayInitError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
