/*
 * Supplies attribution data for analytics: four channel strings, the device id and a push token,
 * all read from SdkSession at call time. The chosen provider decides which config keys feed
 * channel1 to channel4: AppsFlyer uses the media source lookup, campaign, adset and adgroup, and
 * Adjust uses network, campaign, adgroup and creative. Each channel getter rebuilds the whole map,
 * so a config change shows on the next call.
 */
package games.damo.albedor.entities;

import app.config.SdkSession;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import java.util.Map;

public final class AnalyticsChannels {
    public static final AnalyticsChannels INSTANCE = new AnalyticsChannels();

    public enum AttributionProvider {
        AppsFlyer,
        Adjust;

        AttributionProvider() {
        }
    }

    private AnalyticsChannels() {
    }

    private final Map<String, String> buildChannels() {
        Pair[] pairs;
        SdkSession session = SdkSession.INSTANCE;
        if (getAttributionProvider() == AttributionProvider.AppsFlyer) {
            // channel1 comes from MediaSourceLookup, which falls back to af_status when
            // media_source is empty.
            pairs = new Pair[]{TuplesKt.to("channel2", session.getConfigValues().getConfigValue("campaign")), TuplesKt.to("channel3", session.getConfigValues().getConfigValue("adset")), TuplesKt.to("channel4", session.getConfigValues().getConfigValue("adgroup")), TuplesKt.to("channel1", MediaSourceLookup.INSTANCE.invoke())};
        } else {
            pairs = new Pair[]{TuplesKt.to("channel1", session.getConfigValues().getConfigValue("network")), TuplesKt.to("channel2", session.getConfigValues().getConfigValue("campaign")), TuplesKt.to("channel3", session.getConfigValues().getConfigValue("adgroup")), TuplesKt.to("channel4", session.getConfigValues().getConfigValue("creative"))};
        }
        return MapsKt.mapOf(pairs);
    }

    // Adjust is used only when an Adjust app token is configured.
    private final AttributionProvider getAttributionProvider() {
        // An empty token gives 1, which selects AppsFlyer; any non-empty token gives 0 and selects
        // Adjust.
        return ((SdkSession.INSTANCE.getConfigValues().getConfigValue("adjust_app_token").length() == 0) ? 1 : 0) != 0 ? AttributionProvider.AppsFlyer : AttributionProvider.Adjust;
    }

    public final String getChannel1() {
        String channel1;
        channel1 = (String)buildChannels().get("channel1");
        // A key missing from the map becomes "", so the channel getters never return null.
        return (channel1 != null) ? channel1 : "";
    }

    public final String getChannel2() {
        String str;
        str = (String)buildChannels().get("channel2");
        return (str != null) ? str : "";
    }

    public final String getChannel3() {
        String str;
        str = (String)buildChannels().get("channel3");
        return (str != null) ? str : "";
    }

    public final String getChannel4() {
        String str;
        str = (String)buildChannels().get("channel4");
        return (str != null) ? str : "";
    }

    public final String getDeviceId() {
        return SdkSession.INSTANCE.getConfigValues().getConfigValue("deviceId");
    }

    public final String getNotificationSubscribe() {
        String stored = SdkSession.INSTANCE.getPreferences().getStoredValue("remote_notification_subscribe");
        // When nothing is stored, "" is returned before any JSON parsing.
        if (stored.length() == 0) {
            return "";
        }
        String subscription = "";
        try {
            // The stored text must be JSON that SubscribeInfo accepts; its device token becomes
            // the result only when it is non-empty, otherwise "" stays.
            SubscribeInfo instance = new SubscribeInfo(JsonCodec.INSTANCE.getJson().parseToJsonElement(stored));
            String value = instance.getDeviceToken();
            if (value.length() != 0) {
                subscription = value;
            }
        }
        catch (Exception ex) {
            // an unreadable stored value yields ""
        }
        return subscription;
    }
}
