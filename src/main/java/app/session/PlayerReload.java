package app.session;

import app.async.Task2;
import games.damo.albedor.entities.Player;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Stateless shared instance. refreshPlayerData resolves with the Player from the engine's
 * showQuickPlay.
 */
final class PlayerReload extends Lambda<Task2<Player>> implements Function0<Task2<Player>> {
    public static final PlayerReload INSTANCE = new PlayerReload();

    PlayerReload() {
        super(0);
    }

    @Override
    public final Task2<Player> invoke() {
        return SessionManager.INSTANCE.getGameEngine().showQuickPlay();
    }
}
