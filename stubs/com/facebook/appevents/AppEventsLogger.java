// Stand-in for Facebook app events (com.facebook.appevents), an analytics service: prints what it is given.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

public class AppEventsLogger {
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        System.out.println("[Facebook] event " + eventName + " " + parameters);
    }
}
