/*
 * Function0 that, when the scheduler invokes it, fetches the engine through SessionManager and
 * returns the engine's logout task. getGameEngine throws IllegalStateException if no engine has
 * been set.
 */
package app.session;

import app.async.Task2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Stateless shared instance. logout runs the engine's logout when scheduled.
 */
final class LogoutAction extends Lambda<Task2<Unit>> implements Function0<Task2<Unit>> {
    public static final LogoutAction INSTANCE = new LogoutAction();

    LogoutAction() {
        super(0);
    }

    @Override
    public final Task2<Unit> invoke() {
        return SessionManager.INSTANCE.getGameEngine().logout();
    }
}
