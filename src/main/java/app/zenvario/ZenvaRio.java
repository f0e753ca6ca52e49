/*
 * Tracks a player's remaining active play time and drives the offline notices and forced logout
 * tied to it. State lives in static fields shared by the single instance: currentState holds the
 * tracked record, and three flags hold whether tracking is enabled, whether the early notice was
 * sent and whether time has run out. begin or startSession must install currentState first;
 * getCurrentState throws without it, while onPlayTime and reportCurrent return early through
 * isSkipped. onPlayTime deducts elapsed time and checks the limits, and reportCurrent sends the
 * record to the UDP service.
 */
package app.zenvario;

import app.config.SdkSession;
import app.error.LoginBlockedException;
import app.error.OfflineSoonException;
import games.damo.albedor.entities.ZenvaRioConfig;
import games.damo.albedor.entities.ZenvaRioData;
import games.damo.albedor.entities.AppConfig;
import games.damo.albedor.entities.ClientKind;
import games.damo.albedor.entities.NotifyDelay;
import games.damo.albedor.entities.Player;
import app.player.PlayerApi2;
import app.request.ServiceLocator;
import app.session.SessionManager;

import kotlin.jvm.internal.Intrinsics;

public final class ZenvaRio {
    public static final ZenvaRio INSTANCE;
    private static boolean enabled = true;
    /**
     * Set when the remaining time first falls to or below the config's notice threshold, so the
     * offline-soon notice is not repeated until reset.
     */
    private static boolean limitReached;
    public static ZenvaRioData currentState;
    /**
     * Set when the remaining time reaches zero; cleared by reset or by ClearTimeUpAction after the
     * login-block error report.
     */
    private static boolean timeUp;

    static {
        ZenvaRio instance = new ZenvaRio();
        INSTANCE = instance;
    }

    /**
     * Installs fresh state only when a config exists and reports the feature available; otherwise
     * currentState is left as it was. Unlike begin, it neither clears limitReached and timeUp nor
     * stores data on the player.
     */
    public final void startSession(games.damo.albedor.entities.ZenvaRio data) {
        ZenvaRioConfig config = this.getConfig();
        if (config != null) {
            if (config.isAvailable() != true) {
                return;
            }

            enabled = true;
            ZenvaRioData cur = new ZenvaRioData();
            cur.setZenvaRio(data);
            currentState = cur;
        }
    }

    /**
     * Sends the stored record with logClientActive and hands the reply to ApplyRecordAction.
     */
    public final void reportCurrent() {
        if (this.isSkipped()) {
            return;
        }

        PlayerApi2 udpService = ServiceLocator.INSTANCE.getUdpService();
        ZenvaRioData cur = ZenvaRio.currentState;
        if (cur == null) {
            Intrinsics.throwUninitializedPropertyAccessException("current");
            throw null;
        }

        games.damo.albedor.entities.ZenvaRio data = cur.getZenvaRio();
        if (data == null) {
            Intrinsics.throwNpe();
            throw null;
        }

        udpService.logClientActive(data).then(ApplyRecordAction.INSTANCE);
    }

    /**
     * Example: if after deductTime the record shows 290 left and the notice threshold is 600,
     * timeUp stays false, 290 is positive and not above 600, so limitReached becomes true, the
     * X_MIN_LATER notice goes out for a socially identified player, and the record is reported. A
     * later call leaving 0 takes the time-up branch instead.
     */
    public final void onPlayTime(int time) {
        if (this.isSkipped()) {
            return;
        }

        ZenvaRioData cur = currentState;
        if (null == cur) {
            Intrinsics.throwUninitializedPropertyAccessException("current");
            throw null;
        }
        cur.deductTime(time);
        cur = currentState;
        if (null == cur) {
            Intrinsics.throwUninitializedPropertyAccessException("current");
            throw null;
        }

        games.damo.albedor.entities.ZenvaRio data = cur.getZenvaRio();
        if (null != data) {
            // Notices and the error report go out only for socially identified players, but the
            // record is reported either way.
            if (timeUp == false && data.getLeftActiveTimeDuration() <= 0) {
                timeUp = true;
                if (data.isSocialIdentified() == true) {
                    PlayerApi2 udpService = ServiceLocator.INSTANCE.getUdpService();
                    NotifyDelay delay = NotifyDelay.IMMEDIATELY;
                    ClientKind kind = ClientKind.SDK;
                    udpService.logOfflineEvent(delay, kind);
                    LoginBlockedException error = new LoginBlockedException(null, 0, 3, null);
                    ClearTimeUpAction action = ClearTimeUpAction.INSTANCE;
                    // Clearing timeUp once the report finishes lets a later call with no time left
                    // enter this branch again.
                    SessionManager.INSTANCE.reportError(error).whenFinally(action);
                }

                this.reportCurrent();
            } else if (limitReached == false && data.getLeftActiveTimeDuration() > 0) {
                int leftTime = data.getLeftActiveTimeDuration();
                ZenvaRio manager = INSTANCE;
                ZenvaRioConfig config = manager.getConfig();
                // isSkipped already returned false, which needs a non-null config, so this only
                // throws if the app settings changed since then.
                if (config == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }

                if (leftTime <= config.getForceOfflineNoticeBefore()) {
                    limitReached = true;
                    if (data.isSocialIdentified() == true) {
                        PlayerApi2 udpService = ServiceLocator.INSTANCE.getUdpService();
                        NotifyDelay delay = NotifyDelay.X_MIN_LATER;
                        ClientKind kind = ClientKind.SDK;
                        udpService.logOfflineEvent(delay, kind);
                        OfflineSoonException error = new OfflineSoonException(null, 1, null);
                        SessionManager.INSTANCE.reportError(error);
                    }

                    manager.reportCurrent();
                }
            }
        }

    }

    // Calls onPlayTime with a default of 10 when bit 0 of mask is set.
    public static void onPlayTime$default(ZenvaRio manager, int time, int mask, Object marker) {
        manager.onPlayTime((mask & 1) != 0 ? 10 : time);
    }

    // Accessor for the time-up flag, used by ClearTimeUpAction.
    public static final void setTimeUp(ZenvaRio manager, boolean value) {
        timeUp = value;
    }

    // True when there is no tracked state, the time is already negative,
    // or the anti-addiction feature is not available.
    private boolean isSkipped() {
        // A record with exactly 0 left is not skipped, so onPlayTime can still reach its time-up
        // branch; only a negative duration, missing state or record, or an unavailable or missing
        // config skips.
        ZenvaRioData cur = currentState;
        if (null != cur) {
            if (cur == null) {
                Intrinsics.throwUninitializedPropertyAccessException("current");
                throw null;
            }

            if (cur.getZenvaRio() != null) {
                if (enabled) {
                    cur = currentState;
                    if (null == cur) {
                        Intrinsics.throwUninitializedPropertyAccessException("current");
                        throw null;
                    }

                    games.damo.albedor.entities.ZenvaRio data = cur.getZenvaRio();
                    if (null == data) {
                        Intrinsics.throwNpe();
                        throw null;
                    }

                    if (data.getLeftActiveTimeDuration() >= 0) {
                        ZenvaRioConfig config = this.getConfig();
                        // XOR with true negates availability: an available config means not
                        // skipped, and a missing config means skipped.
                        return config != null ? config.isAvailable() ^ true : true;
                    }
                }
            }
        }

        return true;
    }

    private ZenvaRioConfig getConfig() {
        SdkSession session = SdkSession.INSTANCE;
        AppConfig appConfig = session.getAppSettings();
        return appConfig != null ? appConfig.getZenvaRioConfig() : null;
    }

    /**
     * Throws when neither begin nor startSession has installed state yet.
     */
    public final ZenvaRioData getCurrentState() {
        ZenvaRioData cur = currentState;
        if (null == cur) {
            Intrinsics.throwUninitializedPropertyAccessException("current");
            throw null;
        }

        return cur;
    }

    /**
     * The flags are cleared before the player is read, so a missing current player throws a
     * NullPointerException after the reset has already happened.
     */
    public final void begin(games.damo.albedor.entities.ZenvaRio anti) {
        Intrinsics.checkNotNullParameter(anti, "zenvaRio");
        this.reset();
        Player player = SdkSession.INSTANCE.getCurrentPlayer();
        if (player != null) {
            player.setZenvaRio(anti);
            ZenvaRioData cur = new ZenvaRioData();
            cur.setZenvaRio(anti);
            currentState = cur;
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

    /**
     * Leaves currentState untouched; only the three flags return to their start values.
     */
    public final void reset() {
        enabled = true;
        limitReached = false;
        timeUp = false;
    }

    private ZenvaRio() {
    }

}
