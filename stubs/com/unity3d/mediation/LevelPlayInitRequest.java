// Stand-in for LevelPlay: the app key an init is made with.
package com.unity3d.mediation;

public final class LevelPlayInitRequest {
    final String appKey;

    private LevelPlayInitRequest(String appKey) {
        this.appKey = appKey;
    }

    /**
     * Only the app key; LevelPlay's builder also takes a user id.
     */
    public static final class Builder {
        private final String appKey;

        public Builder(String appKey) {
            this.appKey = appKey;
        }

        public LevelPlayInitRequest build() {
            return new LevelPlayInitRequest(appKey);
        }
    }
}
