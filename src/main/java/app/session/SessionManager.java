/*
 * Singleton entry point that turns session requests into deferred engine calls and queues them on
 * one shared TaskScheduler. Each public method wraps its argument in a small Function0 that looks
 * up the engine only when the scheduler runs it, so the engine is read when a task runs rather
 * than when it is submitted. Some methods first check player, platform or config state and return
 * an already settled Promise instead of queuing anything.
 */
package app.session;

import app.zenvario.SdkEngine;
import app.async.Promise;
import app.async.Task2;
import app.config.SdkSession;
import games.damo.albedor.entities.Deregister;
import games.damo.albedor.entities.IdfaSettings;
import games.damo.albedor.entities.Player;
import games.damo.albedor.entities.UserProfile;
import app.error.AddictionLimitException;
import app.error.CurfewException;
import app.error.LoginBlockedException;
import app.error.OfflineSoonException;
import app.error.RealNameRequiredException;
import app.tasks.TaskScheduler;
import app.util.DeviceUtils;
import app.util.Platform;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SessionManager {

    /**
     * Public, static and mutable: setGameEngine writes it and getGameEngine reads it, so every
     * SessionManager call in the process shares it.
     */
    public static SdkEngine _engine;
    public static final SessionManager INSTANCE = new SessionManager();

    /**
     * A single scheduler serves all requests; INTERACTION and FORCED are the only priorities used
     * here.
     */
    private static final TaskScheduler runner = new TaskScheduler();

    private SessionManager() {
    }

    /**
     * Shorthand for submitting at INTERACTION priority, used by the history and player-refresh
     * requests that resolve to a Player.
     */
    private final <T> Task2<T> runInteraction(final Function0<? extends Task2<T>> action) {
        return runner.submit(TaskScheduler.Priority.INTERACTION, action);
    }

    private final <T> Task2<T> runWithPolicy(final TaskScheduler.Priority policy, final Function0<? extends Task2<T>> action) {
        return runner.submit(policy, action);
    }

    public final Task2<Unit> loginByToken(final String playerToken) {
        return runWithPolicy(TaskScheduler.Priority.FORCED, new TokenLogin(playerToken));
    }

    public final Task2<Unit> requestOrder(final String expToken) {
        return runWithPolicy(TaskScheduler.Priority.FORCED, new ExpTokenCheck(expToken));
    }

    public final Task2<Unit> watchExpToken(final String expToken) {
        return runWithPolicy(TaskScheduler.Priority.FORCED, new ExpTokenWatch(expToken));
    }

    /**
     * Three gates, each rejecting with its own message: the JVM platform, a call mode other than
     * UDP, and odds that differ from the configured time type. For example, odds equal to the
     * configured TimeType on a non-JVM UDP setup queue ReadyCheck.
     */
    public final Task2<Unit> checkOdds(final IdfaSettings.TimeType odds) {
        if (DeviceUtils.Platform() == Platform.JVM)
            return Promise.Companion.rejected(new Throwable("Not Allowed"));
        final SdkSession instance = SdkSession.INSTANCE;
        IdfaSettings loginConfig = instance.getAppSettings().getLoginConfig();
        final IdfaSettings.CallMode callMode = loginConfig.getCallMode();
        final IdfaSettings.CallMode udp = IdfaSettings.CallMode.UDP;
        if (callMode != udp)
            return Promise.Companion.rejected(new Throwable("mode error"));
        IdfaSettings loginConfig2 = instance.getAppSettings().getLoginConfig();
        final IdfaSettings.TimeType timeType = loginConfig2.getTimeType();
        if (odds != timeType)
            return Promise.Companion.rejected(new Throwable("odds error"));
        return runWithPolicy(TaskScheduler.Priority.FORCED, ReadyCheck.INSTANCE);
    }

    public final Task2<Unit> notifyError(final Throwable reason) {
        return runWithPolicy(TaskScheduler.Priority.INTERACTION, new NotifyErrorAction(reason));
    }

    /**
     * Queues the deletion notice only when a Deregister exists and at least one of its three flags
     * is true. A null deregister or three false flags resolve at once with Unit.
     */
    public final Task2<Unit> checkPlayerLogin(final Player player) {
        final Deregister deregister = player.getDeregister();
        if (deregister != null && (deregister.getStatus() || deregister.getShouldRepay() || deregister.getShouldUnsubscribe()))
            return runWithPolicy(TaskScheduler.Priority.FORCED, new LoginStateCheck(deregister));
        return Promise.Companion.resolved(Unit.INSTANCE);
    }

    public final Task2<Player> loadLoginHistories(final UserProfile[] loginHistories) {
        return runInteraction(new HistoryLoad(loginHistories));
    }

    public final Task2<Player> refreshPlayers() {
        return runInteraction(PlayerRefresh.INSTANCE);
    }

    public final Task2<Player> refreshPlayerData() {
        return runInteraction(PlayerReload.INSTANCE);
    }

    /**
     * Only these four GameException subclasses reach showPlayLimit; PlayTimeLimitException and
     * RealNameRequiredException, though also GameExceptions, take the rejection branch.
     */
    public final Task2<Unit> reportError(final Throwable reason) {
        if (reason instanceof AddictionLimitException || reason instanceof LoginBlockedException || reason instanceof CurfewException || reason instanceof OfflineSoonException) {
            return runWithPolicy(TaskScheduler.Priority.FORCED, new ThrowableReport(reason));
        } else {
            // Any other reason, including null, is never shown and yields an already rejected
            // task.
            return Promise.Companion.rejected(new Throwable(""));
        }
    }

    public final Task2<Unit> removeExpToken(final String expToken) {
        return runWithPolicy(TaskScheduler.Priority.FORCED, new ExpTokenRemove(expToken));
    }

    public final Task2<Unit> logout() {
        return runWithPolicy(TaskScheduler.Priority.INTERACTION, LogoutAction.INSTANCE);
    }

    public final void reset() {
    }

    /**
     * Fails fast with IllegalStateException while _engine is null, which is how each queued task
     * reports a missing engine.
     */
    public final SdkEngine getGameEngine() {
        if (_engine != null) {
            return _engine;
        }
        throw new IllegalStateException("gameEngine has not been initialized");
    }

    // Default-argument variant of notifyError: without a reason, a real-name-required error is used.
    public static Task2<Unit> notifyError$default(final SessionManager sessionManager, final Throwable throwable, final int mask, final Object marker) {
        // Bit 0 of mask selects the default, a RealNameRequiredException built with mask 1 so that
        // its own fixed notice text replaces the null message. Otherwise the passed throwable is
        // used.
        return sessionManager.notifyError((mask & 1) != 0 ? new RealNameRequiredException(null, 1, null) : throwable);
    }

    /**
     * Overwrites any earlier engine; tasks already queued use whichever engine is set when they
     * run.
     */
    public final void setGameEngine(final SdkEngine gameEngine) {
        _engine = gameEngine;
    }
}
