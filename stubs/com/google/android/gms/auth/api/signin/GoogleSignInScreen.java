// Stand-in for Google Sign-In (com.google.android.gms:play-services-auth): the sign-in screen. A Google user is signed in on this device, so it answers at once with that user's id and an id token for the requested client id.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Random;
import java.util.UUID;

public final class GoogleSignInScreen extends Activity {
    /** The user signed in to Google here, made once per process. */
    private static final String USER_ID = String.valueOf(100000000000000000L + new Random().nextInt(Integer.MAX_VALUE));
    private static final String TOKEN = UUID.randomUUID().toString().replace("-", "");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String clientId = getIntent().getStringExtra("server_client_id");
        setResult(RESULT_OK, new Intent().putExtra("id", USER_ID).putExtra("display_name", "Google user")
                .putExtra("id_token", clientId + "." + USER_ID + "." + TOKEN));
        finish();
    }
}
