package app.async;

import i.Unit;
import i.c0.c.Function0;
import i.c0.d.Intrinsics;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Each schedule call adds another repeating task on the same timer thread. Nothing here cancels
 * those tasks, and resume does nothing.
 */
public final class TimerScheduler implements EventHub {
    private final Timer timer = new Timer();

    public TimerScheduler() {
        new Timer();
    }

    @Override
    public void schedule(Function0<Unit> task) {
        Intrinsics.f(task, "task");
        // runs the task right away, then every 10 seconds
        this.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                task.invoke();
            }
        }, 0L, 10000L);
    }

    @Override
    public void resume() {
    }
}
