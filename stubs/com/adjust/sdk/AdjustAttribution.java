// Stand-in for the Adjust SDK (com.adjust.sdk): the attribution fields the SDK reads.
package com.adjust.sdk;

public class AdjustAttribution {
    public String network;
    public String campaign;
    public String adgroup;
    public String creative;
}
