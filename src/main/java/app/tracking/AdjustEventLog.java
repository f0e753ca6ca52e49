/*
 * Queues Adjust events in the engine's event cache as serialized strings under unique keys, and
 * later replays a given list of keys to the engine. logEvent and logRevenue build an AdjustEvent
 * and pass it to save. consumeLogs reads each entry back, looks up its event name in the
 * third-party token map, sends it as a normal or revenue event, and deletes the entry. The key
 * counter and the consuming flag are state shared by these calls.
 */
package app.tracking;

import games.damo.albedor.entities.AdTokenSettings;
import games.damo.albedor.entities.JsonCodec;
import games.damo.albedor.entities.JsonUtil;

import app.zenvario.SdkEngine;
import app.config.SdkSession;
import app.store.KeyValueStore;
import app.util.DeviceUtils;

import games.damo.albedor.logging.LogKt;

import kotlinx.serialization.json.JsonElement;

import java.util.List;
import java.util.Map;

/**
 * Persists Adjust events in the event cache and replays them later.
 */
public final class AdjustEventLog {
    /**
     * Per-instance sequence added to each key, so two events saved in the same millisecond still
     * get distinct keys.
     */
    private int eventCounter;
    private boolean consuming;

    private String nextKey() {
        eventCounter++;
        // Wraps before overflow: when the counter reaches Integer.MAX_VALUE it is set to 0 and the
        // key uses 0. Example: counter 4 at time 1700 gives adjust_event_log_1700_5.
        if (eventCounter == Integer.MAX_VALUE) {
            eventCounter = 0;
        }
        return "adjust_event_log_" + DeviceUtils.currentTimeMillis() + "_" + eventCounter;
    }

    /**
     * When there is no app or event cache, the event is not stored but is still logged.
     */
    private void save(AdjustEvent event) {
        String key = nextKey();
        // The string stored here is later read back through AdjustEvent fromJson and
        // parseToJsonElement, so it must be JSON that those accept.
        String data = event.toString();
        SdkEngine app = SdkSession.INSTANCE.getApp();
        if (app != null) {
            KeyValueStore store = app.getEventCache();
            if (store != null) {
                store.put(key, data);
            }
        }
        LogKt.debug("[AdjustService-save] event=" + event.getEvent() + ", key=" + key + ", data=" + data);
    }

    /**
     * Stores [eventName] with [params] for later replay.
     */
    public void logEvent(String eventName, Map<String, ? extends Object> params) {
        JsonElement data;
        // Null params and empty params are treated alike and stored as the empty JSON element.
        if (params == null || params.isEmpty()) {
            data = JsonUtil.getEmptyJson();
        } else {
            data = JsonUtil.toJsonElement(params);
        }
        save(new AdjustEvent(eventName, ItemType.NORMAL, data));
    }

    /**
     * Stores a revenue event.
     */
    public void logRevenue(String eventName, String price, String currency, String orderId) {
        AdjustEvent event = new AdjustEvent(eventName, ItemType.REVENUE, JsonUtil.getEmptyJson());
        // The price stays a string here; it is parsed as a double only when the entry is replayed.
        event.setPrice(price);
        event.setCurrency(currency);
        event.setOrderId(orderId);
        save(event);
    }

    /**
     * Replays the stored entries listed in [keyList] to the engine and
     * removes them from the event cache.
     */
    public void consumeLogs(List<String> keyList) {
        // Re-entry guard: a call made while a replay loop is running returns at once and leaves
        // its keys in the cache.
        if (consuming) {
            LogKt.debug("[adjust-log-consumer] event post loop not finished");
            return;
        }
        if (SdkSession.INSTANCE.getThirdPartySettings() == null) {
            LogKt.debug("[adjust-log-consumer] Historical data not found");
            return;
        }
        // The finally block clears the flag even if parsing or sending throws. Entries handled
        // before the throw are already removed, and the rest stay cached.
        consuming = true;
        try {
        SdkEngine app = SdkSession.INSTANCE.getApp();
        if (app != null) {
            KeyValueStore store = app.getEventCache();
            if (store != null) {
                for (String key : keyList) {
                    AdjustEvent event = AdjustEvent.Companion.fromJson(store.get(key));
                    LogKt.debug("[AlbeDor][AdjustService] log event consumer=adjust event info=" + event);
                    // Settings are read again for each key. An event name with no token, or with a
                    // null token, is not sent, but its entry is still removed below.
                    AdTokenSettings thirdPartySettings = SdkSession.INSTANCE.getThirdPartySettings();
                    if (thirdPartySettings.getAdjustTokens().containsKey(event.getEvent())) {
                        String token = thirdPartySettings.getAdjustTokens().get(event.getEvent());
                        if (token != null) {
                            if (event.getType() == ItemType.REVENUE) {
                                LogKt.debug("[AlbeDor][AdjustService] log event consumer=adjust event=" + event.getEvent() + " token=" + token + " item.type=" + event.getType() + " -> " + ItemType.REVENUE);
                                try {
                                    app.logAdjustRevenue(token, Double.parseDouble(event.getPrice()), event.getCurrency(), event.getOrderId());
                                } catch (NumberFormatException e) {
                                    LogKt.error("[AlbeDor][AdjustService] log event consumer=adjust event=" + event.getEvent() + " token=" + token + " , price is not number format");
                                }
                            } else {
                                LogKt.debug("[AlbeDor][AdjustService] log event consumer=adjust event=" + event.getEvent() + " token=" + token + " item.type=" + event.getType() + " -> " + ItemType.NORMAL);
                                // The params come from parsing the raw stored string again, not
                                // from the event that was already decoded.
                                app.logAdjust(token, AdjustEvent.Companion.parseParams(JsonCodec.INSTANCE.getJson().parseToJsonElement(store.get(key))));
                            }
                        }
                    }
                    store.remove(key);
                }
            }
        }
        LogKt.debug("[AdjustService] log event consume finish");
        } finally {
            consuming = false;
        }
    }
}
