/*
 * Turns connect and login outcomes into tracking calls on the session's network service, each with
 * a fixed integer third argument, and then clears request state. onConnect sends sdk_connected
 * plus the shared login events and clears only the filters. onLogin sends the login events, resets
 * the whole request state, and then asks the payment service to run uncompleted orders. Callers
 * use the single shared instance.
 */
package app.tracking;

import games.damo.albedor.entities.LoginPlatform;
import games.damo.albedor.entities.Player;
import games.damo.albedor.entities.UserProfile;

import app.config.SdkSession;
import app.request.RequestState;
import app.request.ServiceLocator;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import java.util.Map;

/**
 * Login and connect event dispatcher.
 *
 * Bundles the reporting calls that happen around a login or connect
 * (analytics events, request-state updates).
 */
public final class LoginReporter {

    /** Shared instance. */
    public static final LoginReporter instance = new LoginReporter();

    private LoginReporter() { }

    /**
     * Unlike sendLoginEvents, this method reads platform without a null check, so onConnect needs
     * a non-null platform. platform_user_data is always sent empty.
     */
    private void sendConnectedEvent(Player player, LoginPlatform platform) {
        SdkSession.INSTANCE.getNetworkService().trackEvent(
            "sdk_connected",
            MapsKt.mapOf(
                TuplesKt.to("platform", player.getPlatform().getLabel()),
                TuplesKt.to("login_method", platform.getPlatformName()),
                TuplesKt.to("platform_uuid", player.getUuid()),
                TuplesKt.to("platform_user_data", "")
            ),
            1
        );
    }

    private void sendLoginEvents(Player player, LoginPlatform platform, String action) {
        String loginMethod;
        // A null platform and a null platform name both give an empty login_method.
        if (platform == null || (loginMethod = platform.getPlatformName()) == null) {
            loginMethod = "";
        }
        Map<String, String> params = MapsKt.mutableMapOf(
            TuplesKt.to("player_id", player.getPlayerId()),
            TuplesKt.to("udid", SdkSession.INSTANCE.prepareClient().getDeviceId()),
            TuplesKt.to("login_platform", player.getPlatform().getLabel()),
            TuplesKt.to("login_method", loginMethod),
            TuplesKt.to("action", action),
            TuplesKt.to("uuid", player.getUuid())
        );
        // Added after the map is built and turned into a string, so every value in the map is a
        // string.
        params.put("is_social_identified", String.valueOf(player.getZenvaRio().isSocialIdentified()));

        // For a registration, the calls go in this order: sdk_new_user, af_complete_registration,
        // sdk_login, af_login.
        if (platform == LoginPlatform.REGISTRATION) {
            sendRegistrationEvents(player);
        }
        SdkSession.INSTANCE.getNetworkService().trackEvent("sdk_login", params, 19);
        SdkSession.INSTANCE.getNetworkService().trackEvent(
            "af_login",
            MapsKt.mapOf(
                TuplesKt.to("player_id", player.getPlayerId()),
                TuplesKt.to("udid", SdkSession.INSTANCE.prepareClient().getDeviceId())
            ),
            8
        );
    }

    /**
     * The registration method is the fixed value email whatever the platform, and username is
     * taken from the player's email.
     */
    private void sendRegistrationEvents(Player player) {
        SdkSession.INSTANCE.getNetworkService().trackEvent(
            "sdk_new_user",
            MapsKt.mapOf(
                TuplesKt.to("login_platform", player.getPlatform().getLabel()),
                TuplesKt.to("username", player.getEmail()),
                TuplesKt.to("uuid", player.getUuid())
            ),
            17
        );
        SdkSession.INSTANCE.getNetworkService().trackEvent(
            "af_complete_registration",
            MapsKt.mapOf(
                TuplesKt.to("af_registration_method", "email"),
                TuplesKt.to("player_id", player.getPlayerId()),
                TuplesKt.to("udid", SdkSession.INSTANCE.prepareClient().getDeviceId())
            ),
            8
        );
    }

    /**
     * Connect clears only the request filters, while login calls reset on the whole request state.
     */
    private void flushConnectState() {
        RequestState.INSTANCE.clearFilters();
    }

    private void flushLoginState() {
        RequestState.INSTANCE.reset();
    }

    /**
     * Reports a connect event for [player] established through [platform].
     */
    public void onConnect(Player player, LoginPlatform platform) {
        sendConnectedEvent(player, platform);
        // Sent after sdk_connected with action connect, so a connect produces both kinds of event.
        sendLoginEvents(player, platform, "connect");
        flushConnectState();
    }

    /**
     * Reports a login event for [player] over [platform].
     */
    public void onLogin(Player player, LoginPlatform platform) {
        sendLoginEvents(player, platform, "login");
        flushLoginState();
        // Runs after the reset, so pending orders are run once request state has been reset.
        ServiceLocator.INSTANCE.getPaymentService().runUncompletedOrders();
    }

    /**
     * Clears the account, login and notice services.
     */
    public void flushTrackers() {
        // Sets routes to null, replaces the filters with an empty array, and resets the current
        // user, in that order.
        RequestState.INSTANCE.setRoutes(null);
        RequestState.INSTANCE.setFilters(new UserProfile[0]);
        RequestState.INSTANCE.resetCurrentUser();
    }
}
