// Stand-in for Singular: the keys and custom user id Singular.init starts with.
package com.singular.sdk;

public final class SingularConfig {
    final String apiKey;
    final String secret;
    String customUserId;
    String facebookAppId;

    public SingularConfig(String apiKey, String secret) {
        this.apiKey = apiKey;
        this.secret = secret;
    }

    public SingularConfig withCustomUserId(String customUserId) {
        this.customUserId = customUserId;
        return this;
    }

    public SingularConfig withFacebookAppId(String facebookAppId) {
        this.facebookAppId = facebookAppId;
        return this;
    }
}
