package app.session;

import app.async.Task2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Deferred task used by removeExpToken that hands the exp token to the engine's showPlayerBlock.
 */
final class ExpTokenRemove extends Lambda<Task2<Unit>> implements Function0<Task2<Unit>> {
    final String expToken;

    ExpTokenRemove(String expToken) {
        super(0);
        this.expToken = expToken;
    }

    @Override
    public final Task2<Unit> invoke() {
        return SessionManager.INSTANCE.getGameEngine().showPlayerBlock(expToken);
    }
}
