// Stand-in for Google Sign-In (com.google.android.gms:play-services-auth), a sign-in service: the intent for Google's sign-in screen, and silent sign-in.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignInClient {
    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    /** Google's sign-in screen answers with the extras GoogleSignIn.getSignedInAccountFromIntent reads. */
    public Intent getSignInIntent() {
        return new Intent(activity, GoogleSignInScreen.class)
                .putExtra("server_client_id", options.getServerClientId())
                .putExtra("request_email", options.isEmailRequested());
    }

    /** Succeeds with the last signed-in account while it has not expired. */
    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.last;
        if (account == null || account.isExpired()) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        return Tasks.forResult(account);
    }
}
