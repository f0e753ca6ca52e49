package app.session;

import app.async.Task2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Deferred task that passes the player token to the engine's loginByToken when it runs.
 */
final class TokenLogin extends Lambda<Task2<Unit>> implements Function0<Task2<Unit>> {
    final String playerToken;

    TokenLogin(String playerToken) {
        super(0);
        this.playerToken = playerToken;
    }

    @Override
    public final Task2<Unit> invoke() {
        return SessionManager.INSTANCE.getGameEngine().loginByToken(playerToken);
    }
}
