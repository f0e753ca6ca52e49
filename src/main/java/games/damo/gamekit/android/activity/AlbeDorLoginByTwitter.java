/*
 * Runs Twitter authorization as soon as the activity is created and returns a PlatformError
 * through setResult. TwitterAuthClient drives the flow: onActivityResult forwards results with
 * request code 140 to the client, and the client then calls the callback's success or failure. A
 * valid session yields 200, with the user id in detail, the user name in hint, the token in
 * suggestion and the secret in message. The session is also handed to
 * AlbeDorShareActivity.Launcher. Every other outcome yields 201.
 */
package games.damo.gamekit.android.activity;

import android.content.Intent;
import android.os.Bundle;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import app.device.PlatformError;
import games.damo.albedor.entities.Platform;
import games.damo.albedor.logging.LogKt;

public final class AlbeDorLoginByTwitter extends AlbeDorBaseActivity {
    /**
     * Assigned in onCreate and used by onActivityResult, so it must be set before any result
     * arrives.
     */
    public TwitterAuthClient client;

    public final TwitterAuthClient getClient() {
        return client;
    }

    public final void setClient(TwitterAuthClient client) {
        this.client = client;
    }

    /**
     * Public so the anonymous callback can end the activity. The result code equals the
     * PlatformError code.
     */
    public final void finishWithResult(PlatformError thirdInfo) {
        setResult(thirdInfo.getCode(), new Intent().putExtra("data", thirdInfo));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 140 is forwarded to the client. Other results are just logged, and the
        // activity stays open.
        if (requestCode == 140) {
            client.onActivityResult(requestCode, resultCode, data);
        }
        LogKt.debug("client.authorize -> onActivityResult");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setClient(new TwitterAuthClient());
        client.cancelAuthorize();

        client.authorize(this, new Callback<TwitterSession>() {
            @Override
            public void failure(TwitterException e) {
                if (e != null) {
                    e.printStackTrace();
                }
                LogKt.debug("client.authorize -> failure");
                PlatformError session = new PlatformError(Platform.TWITTER, 201,
                        "login " + Platform.TWITTER.getLabel() + " is fail. ex:" + (e == null ? null : e.getMessage()));
                finishWithResult(session);
            }

            @Override
            public void success(Result<TwitterSession> result) {
                // A session counts only with a positive user id. A null result, null data or a
                // user id of 0 falls to the 201 branch.
                if (result != null && result.data != null && result.data.getUserId() > 0L) {
                    LogKt.debug("client.authorize -> " + result.data.getUserId() + " -> " + result.data.getUserName());
                    LogKt.debug("client.authorize -> auth token received");
                    PlatformError session = new PlatformError(Platform.TWITTER, 200, "login " + Platform.TWITTER.getLabel() + " is success");
                    session.setDetail(String.valueOf(result.data.getUserId()));
                    session.setHint(result.data.getUserName());
                    session.setSuggestion(result.data.getAuthToken().token);
                    session.setMessage(result.data.getAuthToken().secret);
                    // The session is also handed to AlbeDorShareActivity.launcher before the
                    // result is returned.
                    AlbeDorShareActivity.Launcher.setPendingTweet(result.data);

                    finishWithResult(session);
                } else {
                    LogKt.debug("client.authorize -> success -> session result is null");
                    PlatformError session = new PlatformError(Platform.TWITTER, 201, "login " + Platform.TWITTER.getLabel() + " is fail");
                    finishWithResult(session);
                }
            }
        });
    }
}
