// Stand-in for Twitter Kit (com.twitter.sdk.android:twitter-core), a sign-in service: opens its authorize screen (OAuthActivity) and reads its answer.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * authorize starts the authorize screen for a result with request code 140; the
 * activity hands that result to onActivityResult. RESULT_OK with the extras "token", "secret",
 * "user_id" (long) and "user_name" is a session; anything else fails.
 */
public class TwitterAuthClient {
    public static final int REQUEST_CODE = 140;

    private Callback<TwitterSession> pending;

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        pending = callback;
        activity.startActivityForResult(new Intent(activity, OAuthActivity.class), REQUEST_CODE);
    }

    /** Forgets an authorization still waiting for its answer. */
    public void cancelAuthorize() {
        pending = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback<TwitterSession> callback = pending;
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        pending = null;
        String token = data == null ? null : data.getStringExtra("token");
        if (resultCode != Activity.RESULT_OK || token == null) {
            callback.failure(new TwitterException(resultCode == Activity.RESULT_CANCELED ? "Authorize canceled" : "Authorize failed"));
            return;
        }
        TwitterAuthToken authToken = new TwitterAuthToken(token, String.valueOf(data.getStringExtra("secret")));
        callback.success(new Result<>(new TwitterSession(authToken, data.getLongExtra("user_id", 0L), String.valueOf(data.getStringExtra("user_name")))));
    }
}
