// Stand-in for Google Sign-In (com.google.android.gms:play-services-auth): a signed-in Google account.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
    private final String id;
    private final String displayName;
    private final String idToken;
    private final long expiresAtMillis;

    public GoogleSignInAccount(String id, String displayName, String idToken, long expiresAtMillis) {
        this.id = id;
        this.displayName = displayName;
        this.idToken = idToken;
        this.expiresAtMillis = expiresAtMillis;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getIdToken() {
        return idToken;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresAtMillis;
    }
}
