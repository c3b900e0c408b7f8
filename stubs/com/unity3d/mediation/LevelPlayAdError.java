// Stand-in for LevelPlay: why an ad failed to load or show.
package com.unity3d.mediation;

/**
 * Message only; LevelPlay's error also carries a code.
 */
public final class LevelPlayAdError {
    private final String errorMessage;

    public LevelPlayAdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
