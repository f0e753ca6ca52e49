/*
 * Stateless Function0 that checkOdds submits at FORCED priority once its platform and config
 * checks pass. It returns the engine's refreshUserInfo task.
 */
package app.session;

import app.async.Task2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ReadyCheck extends Lambda<Task2<Unit>> implements Function0<Task2<Unit>> {
    public static final ReadyCheck INSTANCE = new ReadyCheck();

    ReadyCheck() {
        super(0);
    }

    @Override
    public final Task2<Unit> invoke() {
        return SessionManager.INSTANCE.getGameEngine().refreshUserInfo();
    }
}
