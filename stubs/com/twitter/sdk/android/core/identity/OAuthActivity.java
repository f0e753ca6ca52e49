// Stand-in for Twitter Kit (com.twitter.sdk.android:twitter-core): the authorize screen. A Twitter user is signed in on this device, so it answers at once with that user's token and secret.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Random;
import java.util.UUID;

public final class OAuthActivity extends Activity {
    /** The user signed in to Twitter here, made once per process. */
    private static final long USER_ID = 1L + new Random().nextInt(Integer.MAX_VALUE);
    private static final String TOKEN = USER_ID + "-" + UUID.randomUUID().toString().replace("-", "");
    private static final String SECRET = UUID.randomUUID().toString().replace("-", "");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("token", TOKEN).putExtra("secret", SECRET).putExtra("user_id", USER_ID)
                .putExtra("user_name", "twitter_user"));
        finish();
    }
}
