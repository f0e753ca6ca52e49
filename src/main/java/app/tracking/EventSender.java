package app.tracking;

import games.damo.albedor.entities.VersionInfo;

import app.config.SdkSession;
import app.util.DeviceUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import java.util.Map;

/**
 * Shared event submission helper.
 *
 * Holds a single instance (via [instance]) whose pre-built base parameters
 * are merged with per-call overrides to submit named events.
 *
 * @property fields Base parameters that are attached to every event sent
 *   through this helper.
 */
public final class EventSender {

    /** Accessor for the shared [EventSender]. */
    public static final EventSenderFactory factory = new EventSenderFactory(null);
    private static final EventSender shared = new EventSender();
    /**
     * Built once per instance. The shared instance captures player, device and language values
     * when the class is first used, so later session changes are not reflected here.
     */
    private final Map<String, String> fields = MapsKt.mapOf(
        TuplesKt.to("game_code", SdkSession.INSTANCE.prepareClient().getGameCode()),
        TuplesKt.to("player_id", SdkSession.INSTANCE.getPlayerId()),
        TuplesKt.to("device_id", SdkSession.INSTANCE.prepareClient().getDeviceId()),
        TuplesKt.to("version", SdkSession.INSTANCE.prepareClient().getClientVersion()),
        TuplesKt.to("os", DeviceUtils.Platform().getOsName()),
        TuplesKt.to("browser", ""),
        TuplesKt.to("screen", SdkSession.INSTANCE.getConfigValues().getConfigValue("screen")),
        TuplesKt.to("manufacturer", SdkSession.INSTANCE.getConfigValues().getConfigValue("manufacturer")),
        TuplesKt.to("lang", SdkSession.INSTANCE.getLanguage().getCode()),
        TuplesKt.to("device_model", SdkSession.INSTANCE.prepareClient().getDeviceModel()),
        TuplesKt.to("sdk_version", VersionInfo.INSTANCE.getVersion())
    );

    /** Factory class exposing the shared [EventSender]. */
    public static final class EventSenderFactory {

        private EventSenderFactory() { }

        public EventSenderFactory(DefaultConstructorMarker marker) {
            this();
        }

        /** Returns the shared instance. */
        public EventSender getInstance() {
            // Always returns the same shared instance.
            return EventSender.getInstance();
        }
    }

    /** A 2D point used for move-event reporting. */
    public static final class Point2 {
        public final float getX() {
            throw null;
        }
        public final float getY() {
            throw null;
        }
    }

    public EventSender() { }

    /** Returns the shared [EventSender] instance. */
    public static EventSender getInstance() {
        return shared;
    }

    /** Send a named event with only the base parameters. */
    public void sendEvent(String eventName) {
        sendEvent(eventName, null);
    }

    /**
     * Send a named event with optional parameters.
     *
     * @param eventName upstream event identifier
     * @param params optional key/value pairs merged into the base parameters;
     *   null values are normalized to empty strings
     */
    public void sendEvent(String eventName, Map<String, String> params) {
        // Call params override base fields with the same key. For example, passing player_id "42"
        // replaces the captured player_id for this event only.
        Map<String, String> fields = MapsKt.toMutableMap(this.fields);
        if (params != null) {
            for (String key : params.keySet()) {
                String value = params.get(key);
                // A null value becomes "", so every key that is passed is sent.
                if (value != null) {
                    fields.put(key, value);
                } else {
                    fields.put(key, "");
                }
            }
        }
        SdkSession.INSTANCE.getNetworkService().trackEvent(eventName, fields, 2);
    }

    /**
     * Send a move-type event with origin and target positions.
     *
     * @param eventName event identifier
     * @param originPos position where the move originated
     * @param targetPos position the move ends at
     */
    public void sendMoveEvent(String eventName, Point2 originPos, Point2 targetPos) {
        Map params = null;
        // Positions are sent only when both are present. Otherwise only the base fields go out.
        if (originPos != null && targetPos != null) {
            // Coordinates are joined as "x,y" in float form, for example "1.5,2.0".
            params = MapsKt.mapOf(
                TuplesKt.to("original_position", originPos.getX() + "," + originPos.getY()),
                TuplesKt.to("target_position", targetPos.getX() + "," + targetPos.getY())
            );
        }
        sendEvent(eventName, params);
    }
}
