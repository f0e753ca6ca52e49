/*
 * Pairs a callback with a mutable priority (default 10), which CycleScheduler uses as the tick
 * divisor that decides when the callback runs.
 */
package app.tasks;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class ScheduledTask {
  private final Function0<Unit> run;
  private int priority;

  public final int getPriority() {
    return this.priority;
  }

  public final Function0<Unit> getRun() {
    return this.run;
  }

  public final void setPriority(int priority) {
    this.priority = priority;
  }

  public ScheduledTask(TaskType type, Function0<Unit> run) {
    super();
    // type is null-checked but not stored, so it has no later effect.
    Intrinsics.checkNotNullParameter(type, "type");
    Intrinsics.checkNotNullParameter(run, "run");
    this.run = run;
    this.priority = 10;
  }
}
