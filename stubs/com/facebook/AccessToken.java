// Stand-in for the Facebook SDK (com.facebook.android:facebook-core): the access token of the logged-in user.
package com.facebook;

public final class AccessToken {
    public static final Companion Companion = new Companion();

    private static AccessToken current;

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public static final class Companion {
        private Companion() {
        }

        public AccessToken getCurrentAccessToken() {
            return current;
        }

        public void setCurrentAccessToken(AccessToken token) {
            current = token;
        }

        public boolean isCurrentAccessTokenActive() {
            return current != null;
        }
    }
}
