// Stand-in for Twitter Kit (com.twitter.sdk.android:twitter-core): the error a Twitter call reports.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }
}
