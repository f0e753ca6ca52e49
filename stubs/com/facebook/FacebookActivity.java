// Stand-in for the Facebook SDK (com.facebook.android:facebook-core): the login screen. A Facebook user is signed in on this device, so it answers at once with that user's access token.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Random;
import java.util.UUID;

public final class FacebookActivity extends Activity {
    /** The user signed in to Facebook here, made once per process. */
    static final String USER_ID = String.valueOf(100000000000000L + new Random().nextInt(Integer.MAX_VALUE));
    static final String TOKEN = "EAA" + UUID.randomUUID().toString().replace("-", "");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("access_token", TOKEN).putExtra("user_id", USER_ID));
        finish();
    }
}
