/*
 * Measures SDK startup stages and passes other events on. logEvent sends eleven named startup
 * events to recordEvent and every other name to the tracking kit. recordEvent stamps each event's
 * time and computes from_origin, the time since this tracker was built, and from_prev, the time
 * since the stage that should precede it. It then logs the event to the data service under the
 * configured device id and dispatches it. flushEventLogs drains cached event-log entries to the
 * data and adjust services, and flushTracking asks the event hub to check its play state.
 */
package app.tracking;

import app.zenvario.SdkEngine;
import app.config.SdkSession;
import app.request.ServiceLocator;
import app.store.KeyValueStore;
import app.util.DeviceUtils;
import kotlin.text.StringsKt;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SdkEventTracker {
    private final EventTracker trackingKit;
    /**
     * Construction time; the zero point for every from_origin value.
     */
    private final long startTime;
    /**
     * Latest timestamp per event name; a repeated event overwrites its entry, so later from_prev
     * values count from its most recent occurrence.
     */
    private final Map<String, Long> eventTimes;

    public SdkEventTracker(EventTracker trackingKit) {
        this.trackingKit = trackingKit;
        this.startTime = DeviceUtils.currentTimeMillis();
        this.eventTimes = new LinkedHashMap();
    }

    private final void recordEvent(String eventName, Map<String, ?> params) {

        long currTime = DeviceUtils.currentTimeMillis();
        // Stored before the switch so the current event is visible to later events; no case below
        // looks up its own name.
        this.eventTimes.put(eventName, currTime);

        long fromPrev = 0;

        long fromOrigin = (((long)currTime) - (long)this.startTime);
        // Picks the preceding stage for from_prev; if that stage has not been recorded yet,
        // from_prev stays 0. Example: fetch_config_started at 1500 ms with initialize_started at
        // 1200 ms gives from_prev 300.
        switch(eventName) {
            case "sdk_initialize_started":
                // The first stage has no predecessor, so from_prev equals from_origin.
                fromPrev = fromOrigin;
                break;

// sdk_initialize
            case "sdk_initialize_done":
            case "sdk_initialize_failed":
                Long silentLoggedInTime = this.eventTimes.get("sdk_silent_logged_in");
                Long skipSilentLoginTime = this.eventTimes.get("sdk_skip_silent_login");
                Long silentLoginFailedTime = this.eventTimes.get("sdk_silent_login_failed");
                // The first recorded login outcome wins, in order: logged in, skipped, failed.
                if(silentLoggedInTime != null) {
                    fromPrev =  ((long)currTime) - (long) silentLoggedInTime;
                } else if(skipSilentLoginTime != null) {
                    fromPrev = ((long)currTime) - (long) skipSilentLoginTime;
                } else if(silentLoginFailedTime != null) {
                    fromPrev =  ((long)currTime) - (long) silentLoginFailedTime;
                } else {
                    fromPrev = 0;
                }
                // These two events are also dispatched here with flag 8 and only the two timings,
                // then again on the common path below with flag 2 and the caller's params.
                this.trackingKit.dispatchEvent(eventName,
                        MapsKt.mapOf(TuplesKt.to("from_origin", fromOrigin), TuplesKt.to("from_prev", fromPrev)), 8);
                break;

// fetch_config
            case  "sdk_fetch_config_started":
                Long initializeStartTime = this.eventTimes.get("sdk_initialize_started");
                if(initializeStartTime != null) {
                    fromPrev = ((long)currTime) - (long) initializeStartTime;
                } else {
                    fromPrev = 0;
                }
                break;

            case  "sdk_fetch_config_retrieved":
            case  "sdk_config_failed":
            case  "sdk_config_retry":
                Long fetchConfigTime = this.eventTimes.get("sdk_fetch_config_started");
                if(fetchConfigTime != null) {
                    fromPrev = ((long)currTime) - (long) fetchConfigTime;
                } else {
                    fromPrev = 0;
                }
                break;

// login
            case "sdk_silent_logged_in":
            case "sdk_skip_silent_login":
            case "sdk_silent_login_failed":
                Long fetchConfigRetrievedTime = this.eventTimes.get("sdk_fetch_config_retrieved");
                if(fetchConfigRetrievedTime != null) {
                    fromPrev = ((long)currTime) - (long) fetchConfigRetrievedTime;
                } else {
                    fromPrev = 0;
                }
                break;

            case "sdk_init_done":
                Long startTime = this.eventTimes.get("sdk_initialize_started");
                if(startTime != null) {
                    fromPrev = ((long)currTime) - (long) startTime;
                } else {
                    fromPrev = 0;
                }
                break;
        }

        // Timings are inserted first, so caller params with the keys from_origin or from_prev
        // replace the computed values.
        Map newParams = new LinkedHashMap();
        newParams.put("from_origin", fromOrigin);
        newParams.put("from_prev", fromPrev);

        if (params != null) {
            for(Map.Entry entry : params.entrySet()) {
                newParams.put(entry.getKey(), entry.getValue());
            }
        }

        MdataEventLog dataService = ServiceLocator.INSTANCE.getMdataService();
        Event event = this.trackingKit.buildEvent(eventName, newParams);
        SdkSession sdkSession = SdkSession.INSTANCE;
        // Data-service events are keyed by the "deviceId" config value.
        String deviceId = sdkSession.getConfigValues().get("deviceId");
        event.setUuid(deviceId);
        dataService.logEvent(event);
        this.trackingKit.dispatchEvent(eventName, newParams, 2);
        // "sdk_init_done" is dispatched once more with flag 16, after the client's device id is
        // added as "udid".
        if ("sdk_init_done".equals(eventName)) {
            String udid = sdkSession.prepareClient().getDeviceId();
            newParams.put("udid", udid);
            this.trackingKit.dispatchEvent(eventName, newParams, 16);
        }
    }

    /**
     * Bit value 2 in flags drops params before delegating, so logEvent receives null params; the
     * last argument is not read.
     */
    public static void  logEventWithDefaults(SdkEventTracker instance, String eventName, Map params, int flags, Object ignored) {
        // bit 2 set means params were left out
        if((flags & 2) != 0) {
            params =  (Map) null;
        }

        instance.logEvent(eventName, params);

    }

    /**
     * Names listed here take the timed path; any other name goes straight to the tracking kit with
     * its params unchanged.
     */
    public final void logEvent(String eventName, Map<String, ?> params) {
        switch(eventName) {
            case "sdk_initialize_started":
            case "sdk_initialize_done":
            case "sdk_initialize_failed":
            case  "sdk_fetch_config_started":
            case  "sdk_fetch_config_retrieved":
            case "sdk_silent_logged_in":
            case "sdk_skip_silent_login":
            case "sdk_silent_login_failed":
            case  "sdk_config_failed":
            case  "sdk_config_retry":
            case "sdk_init_done":
                this.recordEvent(eventName, params);
                break;
            default:
                this.trackingKit.logEvent(eventName, params);
                break;
        }
    }

    /**
     * Joins cached entries whose keys match mdata_event_log_ into one array text for the data
     * service and passes keys matching adjust_event_log_ to the adjust service. Nothing is sent
     * when the app, event cache or key list is missing.
     */
    public final void flushEventLogs() {
        // Keys whose cached values went into the batch text, passed along with it to the data
        // service.
        ArrayList cacheKeys = new ArrayList();

        // Keys starting with adjust_event_log_, passed to the adjust service as keys only, without
        // their values.
        ArrayList eventKeys = new ArrayList();
        SdkEngine app = SdkSession.INSTANCE.getApp();

        // Builds JSON array text; each accepted entry adds normalized text plus a comma.
        String value = "[";
        if(app != null) {
            KeyValueStore eventCache = app.getEventCache();
            if(eventCache != null) {
                String[] keys = eventCache.keys();
                if(keys != null) {
                    String key;
                    int len = keys.length;
                    for(int i = 0; i < len; ++i) {
                        key = keys[i];
                        // Keys are taken while the list holds no more than getSessionTimeout()
                        // entries, so up to that value plus one. A value of 5 allows 6.
                        if (StringsKt.startsWith(key, "mdata_event_log_", false) && cacheKeys.size() <= SdkSession.INSTANCE.getSessionTimeout()) {
                            SdkEngine application = SdkSession.INSTANCE.getApp();

                            KeyValueStore keyValueStore = application.getEventCache();
                            String store = keyValueStore.get(key);

                            boolean isStoreEmpty = store.length() == 0 ? true : false;
                            // Only values that are non-empty and wrapped in braces are sent. Any
                            // other value is removed from the cache here and never retried.
                            if (!isStoreEmpty &&
                                    StringsKt.startsWith(store, "{", false) &&
                                    StringsKt.endsWith(store, "}", false)) {
                                value = value + Event.Companion.normalize(store) + ",";
                                cacheKeys.add(key);
                            } else {
                                KeyValueStore keyValueStore2 = SdkSession.INSTANCE.getApp().getEventCache();
                                keyValueStore2.remove(key);
                            }

                        }



                        // The size is checked before the add, so up to 31 adjust keys are
                        // collected.
                        if (StringsKt.startsWith(key, "adjust_event_log_", false) && eventKeys.size() <= 30) {
                            eventKeys.add(key);
                        }

                        // result unused
                        if(cacheKeys.size() == SdkSession.INSTANCE.getSessionTimeout()) {
                            eventKeys.size();
                        }
                    }
                }
            }
        }

        // Drops the trailing comma. With no entries the text is "[]", but it is then not sent
        // because cacheKeys is empty.
        value = StringsKt.trimEnd(value,',');
        value = value + "]";
        if (cacheKeys.size() > 0) {
            MdataEventLog dataService = ServiceLocator.INSTANCE.getMdataService();
            Pair pair = new Pair(value, cacheKeys);
            dataService.consumeEvents(pair);
        }

        if (eventKeys.size() > 0) {
            ServiceLocator.INSTANCE.getAdjustService().consumeLogs((List) eventKeys);
        }
    }

    /**
     * Passes straight through to the tracking kit's event hub.
     */
    public final void flushTracking() {
        this.trackingKit.getEventHub().checkPlayState();
    }
}
