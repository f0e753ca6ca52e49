/*
 * Builds analytics events from the shared SdkSession state and sends each one to one or more
 * reporting back ends chosen by a bitmask. It also starts network ping and traceroute probes whose
 * results come back as events. buildEvent puts together a full Event with app, device, player,
 * channel and session fields. dispatchEvent fans a name and its params out to the mdata service
 * and to SdkEngine calls, and mirrors each delivery to the sandbox service when session logging is
 * on. Three helpers (RoleTracker, OnlineTimeTracker, TrackingParams) are created lazily on first
 * access, and each receives this tracker. trackPurchase reports revenue through separate adjust
 * and appsflyer paths.
 */
package app.tracking;

import app.zenvario.SdkEngine;
import app.config.SdkSession;
import games.damo.albedor.entities.AdTokenSettings;
import games.damo.albedor.entities.AnalyticsChannels;
import games.damo.albedor.entities.GameRole;
import games.damo.albedor.entities.JsonUtil;
import games.damo.albedor.entities.Player;
import games.damo.albedor.logging.LogKt;
import app.request.ServiceLocator;
import app.util.DeviceUtils;

import kotlin.jvm.internal.Ref;
import kotlin.Pair;
import kotlinx.serialization.json.JsonElement;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;

import java.util.LinkedHashMap;
import java.util.Map;

public final class EventTracker {
    /**
     * Lazily holds the RoleTracker returned by getServerRegistry and used by updateRole. Kotlin's
     * default lazy is synchronized, so the factory runs at most once.
     */
    private final kotlin.Lazy sdkHolder;
    /**
     * Lazily holds the OnlineTimeTracker returned by getEventHub.
     */
    private final kotlin.Lazy eventHubHolder;
    /**
     * Lazily holds the TrackingParams whose params become the session properties of every event
     * from buildEvent.
     */
    private final kotlin.Lazy settingsHolder;
    /**
     * Target mask used by logEvent. The value 1 selects only the mdata service, and no shown code
     * changes it.
     */
    private int defaultTargets;
    private int maxRetries;

    public EventTracker() {
        new LinkedHashMap<>();
        // Each factory hands the helper this tracker. Because invoke runs only on the first getter
        // call, after construction, the helper never sees a half-built tracker.
        final class ServerRegistryFactory extends Lambda<RoleTracker> implements kotlin.jvm.functions.Function0<RoleTracker> {
            ServerRegistryFactory() {
                super(0);
            }

            @Override
            public final RoleTracker invoke() {
                return new RoleTracker(EventTracker.this);
            }
        }
        this.sdkHolder = kotlin.LazyKt.lazy(new ServerRegistryFactory());
        final class EventHubFactory extends Lambda<OnlineTimeTracker> implements kotlin.jvm.functions.Function0<OnlineTimeTracker> {
            EventHubFactory() {
                super(0);
            }

            @Override
            public final OnlineTimeTracker invoke() {
                return new OnlineTimeTracker(EventTracker.this);
            }
        }
        this.eventHubHolder = kotlin.LazyKt.lazy(new EventHubFactory());
        final class SettingsFactory extends Lambda<TrackingParams> implements kotlin.jvm.functions.Function0<TrackingParams> {
            SettingsFactory() {
                super(0);
            }

            @Override
            public final TrackingParams invoke() {
                return new TrackingParams(EventTracker.this);
            }
        }
        this.settingsHolder = kotlin.LazyKt.lazy(new SettingsFactory());
        this.defaultTargets = 1;
        this.maxRetries = 3;
    }

    /**
     * Static route that trackPurchase's nested reporters use to reach the private sendToChannel.
     */
    public static final void forwardToChannel(EventTracker tracker, String name, String channel, Map map) {
        tracker.sendToChannel(name, channel, map);
    }

    // Drops the params when bit 2 of the mask is set
    public static void logEvent$default(EventTracker tracker, String name, Map map, int mask, Object marker) {
        // Only the value-2 bit is tested. For example, mask 3 still sends null params, while mask
        // 1 or 0 passes the map through.
        tracker.logEvent(name, (mask & 2) != 0 ? null : map);
    }

    /**
     * Mirrors an event to the sandbox service under a channel label. When session logging is off,
     * nothing happens and nothing is queued.
     */
    private final void sendToChannel(String name, String channel, Map<String, ? extends Object> params) {
        if(SdkSession.INSTANCE.isLogEnabled()) {
            ServiceLocator.INSTANCE.getSandboxService().logPlatformEvent(channel, name, params);
        }
    }

    /**
     * Builds the full Event first, so every mdata delivery carries the same session and device
     * fields as buildEvent.
     */
    private final void sendToMdata(String name, Map<String, ? extends Object> params) {
        ServiceLocator.INSTANCE.getMdataService().logEvent(this.buildEvent(name, params));
    }

    public final Event buildEvent(String eventName, Map<String, ? extends Object> params) {
        Intrinsics.checkNotNullParameter(eventName, "eventName");
        JsonElement eventParams;
        // Null and empty params both become the shared empty JSON element rather than a converted
        // empty map.
        if(params != null && !params.isEmpty()) {
            eventParams = JsonUtil.toJsonElement(params);
        } else {
            eventParams = JsonUtil.getEmptyJson();
        }

        Event event = new Event(eventName, eventParams);
        SdkSession sdk = SdkSession.INSTANCE;
        event.setAppId(sdk.getConfigValues().get("mdata_app_id"));
        // The uuid falls back to the configured deviceId when there is no current player or its id
        // is null. For example, before login the uuid equals the udid.
        Player currentPlayer = sdk.getCurrentPlayer();
        String player;
        if(currentPlayer == null || (player = currentPlayer.getPlayerId()) == null) {
            player = sdk.getConfigValues().get("deviceId");
        }
        event.setUuid(player);
        event.setUdid(sdk.getConfigValues().get("deviceId"));
        // The session's user name fills serverId here and is also sent as server_id in userInfo.
        event.setServerId(sdk.getUserName());
        event.setPackageName(sdk.getConfigValues().get("package_name"));
        event.setVersion(sdk.getConfigValues().get("osVersion"));
        AnalyticsChannels channels = AnalyticsChannels.INSTANCE;
        event.setChannel(channels.getChannel1());
        event.setSubchannel(channels.getChannel2());
        event.setLocale(DeviceUtils.getCountryCode());
        // Browser is always empty and the time shift is always 0; the create time is the device
        // clock in milliseconds.
        event.setBrowser("");
        event.setScreen(sdk.getConfigValues().get("screen"));
        event.setManufacturer(sdk.getConfigValues().get("manufacturer"));
        event.setLang(sdk.getLanguage().getCode());
        event.setTimeShift(0.0F);
        event.setCreateTime(DeviceUtils.currentTimeMillis());
        // Kotlin's mapOf keeps insertion order, so the status entries serialize as device_model,
        // sdk_version, game_version, player_id.
        event.setStatus(MapsKt.mapOf(TuplesKt.to("device_model", sdk.getConfigValues().getConfigValue("device_model")), TuplesKt.to("sdk_version", "7.13.4"),
                TuplesKt.to("game_version", sdk.getConfigValues().getConfigValue("client_version")), TuplesKt.to("player_id", sdk.getPlayerId())));
        Pair[] userInfo = new Pair[6];
        userInfo[0] = TuplesKt.to("server_id", sdk.getUserName());
        GameRole role = sdk.getUserProfile();
        GameRole.ServerType serverType;
        String platform;
        // Any missing link, whether no profile, no server type or no platform, yields an empty
        // server_type instead of a null.
        if(role == null || (serverType = role.getServerType()) == null || (platform = serverType.getPlatform()) == null) {
            platform = "";
        }
        userInfo[1] = TuplesKt.to("server_type", platform);
        // role_region is always sent empty.
        userInfo[2] = TuplesKt.to("role_region", "");
        userInfo[3] = TuplesKt.to("role_id", sdk.getUserId());
        userInfo[4] = TuplesKt.to("reg_channel3", channels.getChannel3());
        userInfo[5] = TuplesKt.to("reg_channel4", channels.getChannel4());
        event.setUserInfo(MapsKt.mapOf(userInfo));
        // The first built event triggers creation of the lazily held TrackingParams.
        event.setSessionProperties(this.getSettings().getParams());
        return event;
    }

    public final TrackingParams getSettings() {
        return (TrackingParams)this.settingsHolder.getValue();
    }

    public final int getMaxRetries() {
        return this.maxRetries;
    }

    public final OnlineTimeTracker getEventHub() {
        return (OnlineTimeTracker)this.eventHubHolder.getValue();
    }

    public final RoleTracker getServerRegistry() {
        return (RoleTracker)this.sdkHolder.getValue();
    }

    /**
     * Sends "sdk_update_channel" once for each known identity: the player id and user id only when
     * non-empty, and the device id always. For example, an empty player id and a user id "u1" give
     * two events.
     */
    public final void trackSdkUpdate() {
        ServiceLocator locator = ServiceLocator.INSTANCE;
        MdataEventLog service = locator.getMdataService();
        // Builds a parameterless event and then overwrites its uuid, so each of the up to three
        // events differs only in uuid.
        final class EventFactory extends Lambda<Event> implements kotlin.jvm.functions.Function2<String, String, Event> {
            EventFactory() {
                super(2);
            }

            @Override
            public final Event invoke(String eventName, String uuid) {
                Intrinsics.checkNotNullParameter(eventName, "eventName");
                Intrinsics.checkNotNullParameter(uuid, "uuid");
                Event event = EventTracker.this.buildEvent(eventName, null);
                event.setUuid(uuid);
                return event;
            }
        }
        EventFactory eventFactory = new EventFactory();
        SdkSession sdk = SdkSession.INSTANCE;
        if(sdk.getPlayerId().length() > 0) {
            service.logEvent(eventFactory.invoke("sdk_update_channel", sdk.getPlayerId()));
        }

        if(sdk.getUserId().length() > 0) {
            service.logEvent(eventFactory.invoke("sdk_update_channel", sdk.getUserId()));
        }

        // The device-id event has no emptiness check, so at least one event is always sent.
        locator.getMdataService().logEvent(eventFactory.invoke("sdk_update_channel", sdk.getConfigValues().getConfigValue("deviceId")));
    }

    /**
     * Uses defaultTargets, so with its value of 1 the event goes only to mdata and never to the
     * SDK-engine channels.
     */
    public final void logEvent(String name, Map<String, ? extends Object> params) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.dispatchEvent(name, params, this.defaultTargets);
    }

    /** dispatchEvent under the name the login and click reporters use. */
    public final void trackEvent(String name, Map<String, ? extends Object> params, int targets) {
        this.dispatchEvent(name, params, targets);
    }

    // targets bitmask: 1 mdata, 2 firebase, 4 facebook, 8 appsflyer, 16 adjust
    public final void dispatchEvent(String name, Map<String, ? extends Object> params, int targets) {
        // Bits are tested one by one in this order: adjust, mdata, firebase, facebook, appsflyer.
        // For example, targets 5 sends to mdata and then facebook, and targets 0 does nothing.
        Intrinsics.checkNotNullParameter(name, "name");
        // With a token configured for the name, the event goes straight to the app. Otherwise it
        // is queued in the adjust service. Either way a sandbox copy follows.
        if((targets & 16) == 16) {
            SdkSession sdk = SdkSession.INSTANCE;
            AdTokenSettings tokenSettings = sdk.getThirdPartySettings();
            if(tokenSettings != null && tokenSettings.getAdjustTokens().containsKey(name)) {
                Object tokenValue = tokenSettings.getAdjustTokens().get(name);
                // A name mapped to a null token throws NullPointerException here, so no later
                // target runs.
                if(tokenValue == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }

                String token = (String)tokenValue;
                StringBuilder message = new StringBuilder();
                message.append("[AlbeDor][tracing-kit] log event consumer=adjust event=");
                message.append(name);
                message.append(" token=");
                message.append(token);
                message.append(" params=");
                message.append(params);
                System.out.println(message.toString());
                SdkEngine app = sdk.getApp();
                // Unlike the other channels, a missing app here only skips the direct send; the
                // sandbox copy still happens.
                if(app != null) {
                    app.logAdjust(token, params);
                }
            } else {
                StringBuilder message = new StringBuilder();
                message.append("[AlbeDor][tracing-kit] event '");
                message.append(name);
                message.append("' can't send to adjust, will be cached");
                System.out.println(message.toString());
                ServiceLocator.INSTANCE.getAdjustService().logEvent(name, params);
            }

            // Copies the params so adding adjust_app_token does not alter the caller's map. Null
            // params give a map holding only the token.
            Map adjustParams = MapsKt.toMutableMap(params != null ? params : new LinkedHashMap());
            adjustParams.put("adjust_app_token", sdk.getConfigValues().get("adjust_app_token"));
            this.sendToChannel(name, "adjust", adjustParams);
        }

        if((targets & 1) == 1) {
            StringBuilder message = new StringBuilder();
            message.append("[tracing-kit] log event consumer=mdata event=");
            message.append(name);
            LogKt.debug(message.toString());
            this.sendToMdata(name, params);
        }

        if((targets & 2) == 2) {
            StringBuilder message = new StringBuilder();
            message.append("[tracing-kit] log event consumer=firebase event=");
            message.append(name);
            LogKt.debug(message.toString());
            // A null app throws NullPointerException here, so the facebook and appsflyer bits are
            // never reached.
            SdkEngine app = SdkSession.INSTANCE.getApp();
            if(app == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            app.logFirebase(name, params);
            this.sendToChannel(name, "firebase", params);
        }

        if((targets & 4) == 4) {
            StringBuilder message = new StringBuilder();
            message.append("[tracing-kit] log event consumer=facebook event=");
            message.append(name);
            LogKt.debug(message.toString());
            SdkEngine app = SdkSession.INSTANCE.getApp();
            if(app == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            app.logFacebook(name, params);
            this.sendToChannel(name, "facebook", params);
        }

        if((targets & 8) == 8) {
            StringBuilder message = new StringBuilder();
            message.append("[tracing-kit] log event consumer=appsflyer event=");
            message.append(name);
            LogKt.debug(message.toString());
            SdkEngine app = SdkSession.INSTANCE.getApp();
            if(app == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            app.logAppsFlyer(name, params);
            this.sendToChannel(name, "appsflyer", params);
        }

    }

    /**
     * Runs only when ping is enabled in the network config. Targets are probed one at a time from
     * index 0, and the task advances the shared counter after each finishes.
     */
    public final void startNetworkPing() {
        ServiceLocator service = ServiceLocator.INSTANCE;
        NetworkDetectService detect = service.getNetworkService();
        if(detect.getNetworkConfig().isPingEnabled()) {
            LogKt.debug("start network detect ping");
            int targetSize = detect.getNetworkConfig().getPingDomains().size();
            // Counter shared with the task; it holds the index of the target being probed.
            Ref.IntRef counter = new Ref.IntRef();
            counter.element = 0;
            new PingTask(detect, counter, targetSize, this).pingTarget(0);
        } else {
            LogKt.debug("network detect ping not allowed");
        }
    }

    /**
     * Same sequential pattern as startNetworkPing, using the traceroute domains and flag.
     */
    public final void startTraceroute() {
        ServiceLocator service = ServiceLocator.INSTANCE;
        NetworkDetectService detect = service.getNetworkService();
        if(detect.getNetworkConfig().isTraceRouteEnabled()) {
            LogKt.debug("start network detect traceroute");
            int targetSize = detect.getNetworkConfig().getTraceRouteDomains().size();
            Ref.IntRef counter = new Ref.IntRef();
            counter.element = 0;
            new TracerouteTask(detect, counter, targetSize, this).traceTarget(0);
        } else {
            LogKt.debug("network detect traceroute not allowed");
        }

    }

    /**
     * Builds a normal event, then replaces the session-derived uuid, userInfo and serverId with
     * the caller's values. The event goes to mdata only, with no sandbox copy.
     */
    public final void trackPlayerEvent(String eventName, String playerId, String serverId, Map<String, ? extends Object> params,
            Map<String, String> userInfo) {
        Intrinsics.checkNotNullParameter(eventName, "eventName");
        Intrinsics.checkNotNullParameter(playerId, "playerId");
        Intrinsics.checkNotNullParameter(serverId, "serverId");
        Intrinsics.checkNotNullParameter(params, "params");
        Intrinsics.checkNotNullParameter(userInfo, "userInfo");
        MdataEventLog service = ServiceLocator.INSTANCE.getMdataService();
        Event event = this.buildEvent(eventName, params);
        event.setUuid(playerId);
        event.setUserInfo(userInfo);
        event.setServerId(serverId);
        service.logEvent(event);
    }

    /**
     * Reports the same purchase twice in order, first as "sdk_revenue" on the adjust path and then
     * as "af_purchase" on the appsflyer path.
     */
    public final void trackPurchase(String price, String currency, String orderId) {
        Intrinsics.checkNotNullParameter(price, "price");
        Intrinsics.checkNotNullParameter(currency, "currency");
        Intrinsics.checkNotNullParameter(orderId, "orderId");
        final class AdjustReporter extends Lambda<Unit> {
            AdjustReporter() {
                super(4);
            }

            public final void invoke(String eventName, String price, String currency, String orderId) {
                Intrinsics.checkNotNullParameter(eventName, "eventName");
                Intrinsics.checkNotNullParameter(price, "price");
                Intrinsics.checkNotNullParameter(currency, "currency");
                Intrinsics.checkNotNullParameter(orderId, "orderId");
                Map params = MapsKt.mutableMapOf(TuplesKt.to("price", price), TuplesKt.to("currency", currency));
                SdkSession sdk = SdkSession.INSTANCE;
                AdTokenSettings tokenSettings = sdk.getThirdPartySettings();
                // Stays empty when no token is configured, so the sandbox copy of a queued revenue
                // carries an empty token.
                String token = "";
                if(tokenSettings != null && tokenSettings.getAdjustTokens().containsKey(eventName)) {
                    Object tokenValue = tokenSettings.getAdjustTokens().get(eventName);
                    if(tokenValue == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }

                    String adjustToken = (String)tokenValue;
                    StringBuilder message = new StringBuilder();
                    message.append("[tracing-kit] event '");
                    message.append(eventName);
                    message.append("' token'");
                    message.append(adjustToken);
                    message.append("' send to adjust price '");
                    message.append(price);
                    message.append("' currency '");
                    message.append(currency);
                    message.append('\'');
                    LogKt.debug(message.toString());
                    SdkEngine app = sdk.getApp();
                    if(app == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }

                    // The price string is parsed here; for example "9.99" becomes 9.99. A
                    // non-numeric price throws NumberFormatException, which also stops the
                    // appsflyer report.
                    app.logAdjustRevenue(adjustToken, Double.parseDouble(price), currency, orderId);
                    // Reads the same token again for the sandbox copy; a non-null value replaces
                    // the empty default.
                    String storedToken = (String)tokenSettings.getAdjustTokens().get(eventName);
                    if(storedToken != null) {
                        token = storedToken;
                    }
                } else {
                    StringBuilder message = new StringBuilder();
                    message.append("[tracing-kit] event '");
                    message.append(eventName);
                    message.append("' can't send to adjust,will be cached");
                    LogKt.error(message.toString());
                    // Queued revenue keeps the price as the original unparsed string.
                    ServiceLocator.INSTANCE.getAdjustService().logRevenue(eventName, price, currency, orderId);
                }

                params.put("token", token);
                EventTracker.forwardToChannel(EventTracker.this, eventName, "adjust", params);
            }
        }
        AdjustReporter adjustReporter = new AdjustReporter();
        final class AppsflyerReporter extends Lambda<Unit> {
            AppsflyerReporter() {
                super(4);
            }

            public final void invoke(String eventName, String price, String currency, String orderId) {
                Intrinsics.checkNotNullParameter(eventName, "eventName");
                Intrinsics.checkNotNullParameter(price, "price");
                Intrinsics.checkNotNullParameter(currency, "currency");
                Intrinsics.checkNotNullParameter(orderId, "orderId");
                // The price string fills both af_price and af_revenue and is never parsed on this
                // path.
                Map params = MapsKt.mapOf(TuplesKt.to("af_price", price), TuplesKt.to("af_currency", currency), TuplesKt.to("af_revenue", price), TuplesKt.to("af_order_id", orderId));
                StringBuilder message = new StringBuilder();
                message.append("[tracing-kit] send to appsflyer price '");
                message.append(price);
                message.append("' currency '");
                message.append(currency);
                message.append('\'');
                LogKt.debug(message.toString());
                // A null app throws here after the adjust report has already gone out.
                SdkEngine app = SdkSession.INSTANCE.getApp();
                if(app == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }

                app.logAppsFlyer(eventName, params);
                EventTracker.forwardToChannel(EventTracker.this, eventName, "appsflyer", params);
            }
        }
        AppsflyerReporter appsflyerReporter = new AppsflyerReporter();
        adjustReporter.invoke("sdk_revenue", price, currency, orderId);
        appsflyerReporter.invoke("af_purchase", price, currency, orderId);
    }

    /**
     * Sends only to the sandbox, under the "sandbox" label, and only when session logging is
     * enabled.
     */
    public final void logSandboxEvent(String name, Map<String, ? extends Object> params) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.sendToChannel(name, "sandbox", params);
    }

    /**
     * The first call creates the lazily held RoleTracker before handing it the role.
     */
    public final void updateRole(GameRole role) {
        this.getServerRegistry().updateUser(role);
    }
}
