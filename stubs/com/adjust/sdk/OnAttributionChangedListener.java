// Stand-in for the Adjust SDK (com.adjust.sdk): the attribution callback.
package com.adjust.sdk;

public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
