// Stand-in for the LINE SDK (com.linecorp.linesdk.auth): the login screen. A LINE user is signed in on this device, so it answers at once with that user's profile and access token.
package com.linecorp.linesdk.auth.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public final class LineAuthenticationActivity extends Activity {
    /** The user signed in to LINE here, made once per process. */
    private static final String USER_ID = "U" + UUID.randomUUID().toString().replace("-", "");
    private static final String TOKEN = UUID.randomUUID().toString().replace("-", "");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("access_token", TOKEN).putExtra("user_id", USER_ID)
                .putExtra("display_name", "LINE user"));
        finish();
    }
}
