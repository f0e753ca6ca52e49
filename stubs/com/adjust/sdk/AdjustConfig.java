// Stand-in for the Adjust SDK (com.adjust.sdk): the settings handed to Adjust.onCreate.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    private final String appToken;
    private final String environment;
    private String defaultTracker;
    private OnAttributionChangedListener attributionListener;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setDefaultTracker(String defaultTracker) {
        this.defaultTracker = defaultTracker;
    }

    /**
     * The four info values are dropped here and only the id is printed, whereas Adjust keeps all
     * five to sign its requests.
     */
    public void setAppSecret(long secretId, long info1, long info2, long info3, long info4) {
        System.out.println("[Adjust] app secret " + secretId);
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        this.attributionListener = listener;
    }

    void attributionChanged(AdjustAttribution attribution) {
        if (attributionListener != null) {
            attributionListener.onAttributionChanged(attribution);
        }
    }

    @Override
    public String toString() {
        return "appToken=" + appToken + " environment=" + environment + " defaultTracker=" + defaultTracker;
    }
}
