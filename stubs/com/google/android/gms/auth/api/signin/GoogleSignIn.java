// Stand-in for Google Sign-In (com.google.android.gms:play-services-auth), a sign-in service: reads the sign-in screen's answer and keeps the last account.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * The sign-in screen's answer carries the extras "id", "display_name", "id_token" and
 * "expires_at" (epoch millis). No answer is a cancel; an answer without an id token fails.
 */
public final class GoogleSignIn {
    static GoogleSignInAccount last;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return last;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return Tasks.forCanceled();
        }
        String idToken = data.getStringExtra("id_token");
        if (idToken == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.INTERNAL_ERROR)));
        }
        last = new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("display_name"), idToken,
                data.getLongExtra("expires_at", Long.MAX_VALUE));
        return Tasks.forResult(last);
    }
}
