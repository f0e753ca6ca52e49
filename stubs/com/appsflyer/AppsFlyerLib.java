// Stand-in for the AppsFlyer SDK (com.appsflyer), an attribution and analytics service: prints what it is given.
package com.appsflyer;

import android.content.Context;

import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    private static void print(String text) {
        System.out.println("[AppsFlyer] " + text);
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        print("init devKey=" + devKey);
        return this;
    }

    public void start(Context context) {
        print("start");
    }

    public void stop(boolean shouldStop, Context context) {
        print("stop " + shouldStop);
    }

    public void setCustomerUserId(String id) {
        print("customer user id " + id);
    }

    public void setMinTimeBetweenSessions(int seconds) {
        print("min time between sessions " + seconds);
    }

    public void updateServerUninstallToken(Context context, String token) {
        print("uninstall token " + token);
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        print("event " + eventName + " " + eventValues);
    }
}
