// Stand-in for Twitter Kit (com.twitter.sdk.android.core), a sign-in and share service: prints its initialisation.
package com.twitter.sdk.android.core;

import android.content.Context;

public class Twitter {
    public static void initialize(Context context) {
        System.out.println("[Twitter] initialize " + context.getPackageName());
    }
}
