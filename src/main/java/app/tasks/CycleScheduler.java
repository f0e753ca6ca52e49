/*
 * Runs registered callbacks on a cycle counter driven by an external Scheduler engine. schedule
 * adds tasks to a list. start hands the engine one tick callback and then resumes the engine. Each
 * time that callback runs, it adds 10 to the counter and runs every task whose priority divides
 * the new count.
 */
package app.tasks;

import app.async.Scheduler;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class CycleScheduler {
  private int tick;
  private final List<ScheduledTask> tasks;
  private boolean running;
  private Scheduler engine;

  /**
   * When bit 0 of mask is set, priority is replaced by 10; marker is never read. Example: mask 1
   * with priority 3 schedules at 10.
   */
  public static void schedule$default(CycleScheduler scheduler, int priority, Function0 task, int mask, Object marker) {
    if ((mask & 1) != 0) {
      priority = 10;
    }

    scheduler.schedule(priority, task);
  }

  public final void schedule(int priority, Function0<Unit> task) {
    Intrinsics.checkNotNullParameter(task, "task");
    Collection<ScheduledTask> target = this.tasks;
    ScheduledTask scheduled = new ScheduledTask(TaskType.CYCLE, task);
    scheduled.setPriority(priority);
    target.add(scheduled);
  }

  public final void start() {
    // start may be called only once, because running is set here and is never cleared.
    if (this.running) {
      throw new IllegalStateException("Queue is already started");
    } else {
      this.running = true;
      Function0 tick = (Function0)(new Function0<Unit>() {
        public final Unit invoke() {
          // tick goes 10, 20, 30 and so on, so a priority of 15 runs at 30 and 60, and a priority
          // of 10 runs every cycle; a priority of 0 makes the modulo throw ArithmeticException.
          CycleScheduler.this.tick = CycleScheduler.this.tick + 10;
          Iterator<ScheduledTask> iterator = CycleScheduler.this.tasks.iterator();

          while(iterator.hasNext()) {
            ScheduledTask task = iterator.next();
            // each task runs on the cycles that are a multiple of its priority
            if (CycleScheduler.this.tick % task.getPriority() == 0) {
               task.getRun().invoke();
            }
          }

          return Unit.INSTANCE;
        }
      });
      // The callback is registered before resume so the engine already holds it when it resumes.
      this.engine.schedule(tick);
      this.engine.resume();
    }
  }

  public CycleScheduler(Scheduler engine) {
    super();
    Intrinsics.checkNotNullParameter(engine, "engine");
    this.engine = engine;
    List tasks = (List)(new ArrayList());
    this.tasks = tasks;
  }
}
