/*
 * Runs after logout finishes. It clears the session, passing true only when the reason was a
 * RetryError. It then starts a new login with both flags false and returns that login task as the
 * result of this step.
 */
package app.request;

import app.async.Task2;
import app.async.TaskScope;
import app.config.SdkSession;
import app.dialog.AlbeDorBridge;
import games.damo.albedor.entities.Player;
import app.error.RetryError;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

final class ReasonRetryAction extends Lambda<Task2<Player>> implements Function2<TaskScope, Unit, Task2<Player>> {

    final ReasonEvent reasonEvent;

    ReasonRetryAction(ReasonEvent reasonEvent) {
        super(2);
        this.reasonEvent = reasonEvent;
    }

    @Override
    public final Task2<Player> invoke(TaskScope $receiver, Unit it) {
        Task2<Player> task2;
        SdkSession.INSTANCE.clearSession(reasonEvent.getReason() instanceof RetryError);
        task2 = AlbeDorBridge.INSTANCE.getBaseAlbeDor().login(false, false);
        return task2;
    }
}
