package app.session;

import app.async.Task2;
import games.damo.albedor.entities.Player;
import games.damo.albedor.entities.UserProfile;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Deferred task that passes the login history array to showLoginHistory. The array is stored by
 * reference, not copied.
 */
final class HistoryLoad extends Lambda<Task2<Player>> implements Function0<Task2<Player>> {
    final UserProfile[] loginHistories;

    HistoryLoad(UserProfile[] loginHistories) {
        super(0);
        this.loginHistories = loginHistories;
    }

    @Override
    public final Task2<Player> invoke() {
        return SessionManager.INSTANCE.getGameEngine().showLoginHistory(loginHistories);
    }
}
