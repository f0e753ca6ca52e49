// Stand-in for the Adjust SDK (com.adjust.sdk), an attribution and analytics service: prints what it is given.
package com.adjust.sdk;

import android.content.Context;

public class Adjust {
    private static void print(String text) {
        System.out.println("[Adjust] " + text);
    }

    public static void onCreate(AdjustConfig config) {
        print("create " + config);
    }

    public static void onResume() {
        print("resume");
    }

    public static void onPause() {
        print("pause");
    }

    /** No attribution arrives here, as on a device before the first answer of the service. */
    public static AdjustAttribution getAttribution() {
        return null;
    }

    public static void trackEvent(AdjustEvent event) {
        print("event " + event);
    }

    public static void setPushToken(String token, Context context) {
        print("push token " + token);
    }
}
