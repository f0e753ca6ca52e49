package app.tasks;

import i.c0.c.a;
import i.c0.d.p;
import i.w;

public final class ScheduledTask {
  private final a<w> run;
  private int priority;

  public final int getPriority() {
    return this.priority;
  }

  public final a<w> getRun() {
    return this.run;
  }

  public final void setPriority(int priority) {
    this.priority = priority;
  }

  /**
   * The type is not stored. Priority starts at 10, and CycleScheduler.schedule overwrites it.
   */
  public ScheduledTask(TaskType type, a<w> run) {
    super();
    p.f(type, "type");
    p.f(run, "run");
    this.run = run;
    this.priority = 10;
  }
}
