// Stand-in for the Adjust SDK (com.adjust.sdk), an attribution and analytics service: prints what it is given.
package com.adjust.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Adjust {
    private static AdjustAttribution attribution;

    private static void print(String text) {
        System.out.println("[Adjust] " + text);
    }

    /**
     * With no ad click to attribute the install to, its attribution is organic; like the
     * service's answer, it arrives after the start, on the main thread.
     */
    public static void onCreate(AdjustConfig config) {
        print("create " + config);
        AdjustAttribution organic = new AdjustAttribution();
        organic.network = "Organic";
        new Handler(Looper.getMainLooper()).post(() -> {
            attribution = organic;
            print("attribution network=" + organic.network);
            config.attributionChanged(organic);
        });
    }

    public static void onResume() {
        print("resume");
    }

    public static void onPause() {
        print("pause");
    }

    /** Null until the attribution has arrived, as on a device before the first answer of the service. */
    public static AdjustAttribution getAttribution() {
        return attribution;
    }

    public static void trackEvent(AdjustEvent event) {
        print("event " + event);
    }

    public static void setPushToken(String token, Context context) {
        print("push token " + token);
    }
}
