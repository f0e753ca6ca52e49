// Stand-in for Twitter Kit (com.twitter.sdk.android:tweet-composer): the in-app composer; it posts at once and broadcasts the outcome.
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.twitter.sdk.android.core.TwitterSession;

/**
 * Posts the text it was started with for the session's user, then tells the app through a
 * broadcast to its own package: UPLOAD_SUCCESS, or UPLOAD_FAILURE for a text over 280 characters
 * or without a session.
 */
public final class ComposerActivity extends Activity {
    public static final String UPLOAD_SUCCESS = "com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS";
    public static final String UPLOAD_FAILURE = "com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE";
    static final String EXTRA_TEXT = "EXTRA_TEXT";
    static final String EXTRA_USER_ID = "EXTRA_USER_ID";
    private static final int MAX_LENGTH = 280;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = getIntent().getStringExtra(EXTRA_TEXT);
        boolean posted = getIntent().getLongExtra(EXTRA_USER_ID, 0L) > 0L
                && (text == null || text.length() <= MAX_LENGTH);
        report(posted ? UPLOAD_SUCCESS : UPLOAD_FAILURE);
    }

    private void report(String action) {
        sendBroadcast(new Intent(action).setPackage(getPackageName()));
        finish();
    }

    public static final class Builder {
        private final Context context;
        private String text;
        private TwitterSession session;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder session(TwitterSession session) {
            this.session = session;
            return this;
        }

        public Intent createIntent() {
            if (session == null) {
                throw new IllegalStateException("A TwitterSession is required to compose a tweet");
            }
            return new Intent(context, ComposerActivity.class)
                    .putExtra(EXTRA_TEXT, text)
                    .putExtra(EXTRA_USER_ID, session.getUserId());
        }
    }
}
