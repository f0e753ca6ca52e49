/*
 * Tracks play sessions for the current role. It compares the live session role with the OnlineData
 * saved as JSON under the online_data preference. checkPlayState asks OnlineData for the phase
 * between the two. Depending on the phase, it reports end_play for the saved data, reports
 * start_play for the current data, or refreshes the saved data. Events go out through the
 * EventTracker given to the constructor, and persist and reset are called only after the
 * completeness checks pass.
 */
package app.tracking;

import games.damo.albedor.entities.AnalyticsChannels;
import games.damo.albedor.entities.GameRole;
import games.damo.albedor.entities.JsonCodec;
import games.damo.albedor.entities.OnlineData;

import app.config.SdkSession;
import app.zenvario.SdkEngine;

import games.damo.albedor.logging.LogKt;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import java.util.Map;

/**
 * Reports start_play / end_play events for the current role.
 *
 * @property trackingKit the tracker implementation that emits the events
 */
public final class OnlineTimeTracker {
    private final EventTracker trackingKit;

    /**
     * Creates a new tracker with a delegate.
     */
    public OnlineTimeTracker(EventTracker trackingKit) {
        this.trackingKit = trackingKit;
    }

    private void reportEndPlay(OnlineData onlineData) {
        // Incomplete data, or an online time of zero or less, sends nothing and does not call
        // reset.
        if (onlineData.isIncomplete()) {
            return;
        }
        if (onlineData.getOnlineTime() <= 0) {
            return;
        }
        reportEvent("end_play", onlineData);
        // Reset runs only after end_play is reported, so a skipped report keeps the data for a
        // later check.
        onlineData.reset();
    }

    private OnlineData loadCurrentState() {
        // With no user profile, the current state is an empty OnlineData.
        if (SdkSession.INSTANCE.getUserProfile() != null) {
            String playerId = SdkSession.INSTANCE.getPlayerId();
            GameRole userProfile = SdkSession.INSTANCE.getUserProfile();
            return new OnlineData(playerId, userProfile);
        }
        return new OnlineData();
    }

    private OnlineData loadSavedState() {
        String savedJson = SdkSession.INSTANCE.getPreferences().getStoredValue("online_data");
        // An empty stored value means nothing was saved. Otherwise the text is parsed as JSON,
        // which throws if it is malformed.
        if (savedJson.length() > 0) {
            return new OnlineData(JsonCodec.INSTANCE.getJson().parseToJsonElement(savedJson));
        }
        return new OnlineData();
    }

    private void reportEvent(String eventName, OnlineData onlineData) {
        Map eventParams;
        LogKt.debug("[OnlineListener]: event = " + eventName + " data = " + onlineData);
        int hashCode = eventName.hashCode();
        // The hash test only narrows the branch; the equals check decides. Any other event name
        // gets an empty parameter map.
        if (hashCode != -1573262095) {
            if (hashCode == 1725434904 && eventName.equals("end_play")) {
                eventParams = MapsKt.mapOf(
                    TuplesKt.to("level", onlineData.getLevel()),
                    TuplesKt.to("vip_level", onlineData.getVipLevel()),
                    TuplesKt.to("online_time", onlineData.getOnlineTime()),
                    TuplesKt.to("latest_time", onlineData.getRecordTime())
                );
            } else {
                eventParams = MapsKt.emptyMap();
            }
        } else {
            if (eventName.equals("start_play")) {
                eventParams = MapsKt.mapOf(
                    TuplesKt.to("level", onlineData.getLevel()),
                    TuplesKt.to("vip_level", onlineData.getVipLevel())
                );
            } else {
                eventParams = MapsKt.emptyMap();
            }
        }
        // The role parameters are the same for both events, and role_region is always empty.
        Map roleParams = MapsKt.mapOf(
            TuplesKt.to("server_id", onlineData.getServerId()),
            TuplesKt.to("server_type", onlineData.getServerType().getPlatform()),
            TuplesKt.to("role_region", ""),
            TuplesKt.to("role_id", onlineData.getRoleId()),
            TuplesKt.to("reg_channel3", AnalyticsChannels.INSTANCE.getChannel3()),
            TuplesKt.to("reg_channel4", AnalyticsChannels.INSTANCE.getChannel4())
        );
        trackingKit.trackPlayerEvent(eventName, onlineData.getPlayerId(), onlineData.getServerId(), eventParams, roleParams);
    }

    private void reportStartPlay(OnlineData onlineData) {
        if (onlineData.isIncomplete()) {
            return;
        }
        // State is persisted before start_play is sent, so the next check compares against this
        // role.
        onlineData.persist();
        reportEvent("start_play", onlineData);
    }

    /**
     * Classifies the current player state against the persisted one and
     * emits the appropriate start-play / end-play events.
     */
    public void checkPlayState() {
        SdkEngine app = SdkSession.INSTANCE.getApp();
        // Nothing is reported while the app is in the background.
        if (app.isInBackground()) {
            return;
        }
        OnlineData.Phase phase = loadCurrentState().phaseAgainst(loadSavedState());
        switch (phase) {
            case RESTART:
                // Each branch loads state again instead of reusing the values compared above.
                // Example: RESTART reports end_play for the saved role, then falls into START,
                // which persists and reports the current role.
                reportEndPlay(loadSavedState());
                // falls through: a restart ends the saved session and starts a new one
            case START:
                reportStartPlay(loadCurrentState());
                break;
            case CONTINUE:
                loadSavedState().refresh();
                break;
            case END:
                reportEndPlay(loadSavedState());
                break;
            default:
                break;
        }
    }
}
