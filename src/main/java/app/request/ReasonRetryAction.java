package app.request;

import app.async.Task2;
import app.async.TaskScope;
import app.config.SdkSession;
import games.damo.albedor.entities.Player;
import app.error.RetryError;
import i.c0.c.p;
import i.c0.d.q;
import i.w;

final class ReasonRetryAction extends q<Task2<Player>> implements p<TaskScope, w, Task2<Player>> {

    final ReasonEvent reasonEvent;

    ReasonRetryAction(ReasonEvent reasonEvent) {
        super(2);
        this.reasonEvent = reasonEvent;
    }

    @Override
    public final Task2<Player> l(TaskScope $receiver, w it) {
        Task2<Player> task2;
        SdkSession.INSTANCE.clearSession(reasonEvent.getReason() instanceof RetryError);
        task2 = ServiceLocator.INSTANCE.getLoginService().refreshPlayer();
        return task2;
    }
}
