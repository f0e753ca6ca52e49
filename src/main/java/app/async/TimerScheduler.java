/*
 * A scheduler that repeats each submitted task on one java.util.Timer. That timer's single
 * non-daemon thread runs all tasks in sequence, and resume does nothing.
 */
package app.async;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.Timer;
import java.util.TimerTask;

public final class TimerScheduler implements Scheduler {
    private final Timer timer = new Timer();

    public TimerScheduler() {
    }

    @Override
    public void schedule(Function0<Unit> task) {
        Intrinsics.checkNotNullParameter(task, "task");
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
