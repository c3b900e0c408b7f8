// Stand-in for Play services: a client with nothing to connect to; sign-in answers travel in the sign-in intent.
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {
    GoogleApiClient() {
    }

    public void connect() {
    }

    public static final class Builder {
        public Builder(Context context) {
        }

        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
