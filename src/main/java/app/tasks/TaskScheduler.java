package app.tasks;

import app.async.Promise;
import app.async.Task2;
import app.async.TaskScope;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Runs one task at a time. The running task sits at the head of urgent. A task that ends takes
 * itself out of urgent (finishTask); one that fails to start is taken from the head (finishCurrent).
 */
public final class TaskScheduler {
  private final ArrayList<Task> queue = new ArrayList();
  private final ArrayList<Task> urgent = new ArrayList();
  private Task current;
  private boolean busy;
  private boolean preempted;

  /**
   * Wraps the task so its outcome is passed to promise, and the third callback calls finishTask
   * for this task to free the slot for the next task.
   */
  private final <T> Task2<T> enqueue(
      TaskScheduler.Priority priority,
      final Function0<? extends Task2<T>> task
  ) {
    final Promise promise = new Promise();
    final TaskScheduler.Task[] self = new TaskScheduler.Task[1];
    final Function0 job = (Function0)(new Function0<Unit>() {
      public final Unit invoke() {
        try {
        ((Task2)task.invoke())
            .then((Function2)(new Function2<TaskScope, T, Unit>() {
              public final Unit invoke(TaskScope $receiver, T it) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter($receiver, "$receiver");
                promise.resolve(it);
                return Unit.INSTANCE;
              }
            }))
            .catchError((Function2)(new Function2<Task2<Unit>, Throwable, Unit>() {
              public final Unit invoke(Task2<Unit> $receiver, Throwable it) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter($receiver, "$receiver");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
                promise.reject(it);
                return Unit.INSTANCE;
              }
            }))
            .whenFinally((Function0)(new Function0<Unit>() {
              public final Unit invoke() {
                finishTask(self[0]);
                return Unit.INSTANCE;
              }
            }));
        } catch (Throwable error) {
          promise.reject(error);
          throw error;
        }
        return Unit.INSTANCE;
      }
    });
    TaskScheduler.Task next = new TaskScheduler.Task(priority, job);
    self[0] = next;
    Collection<TaskScheduler.Task> target = this.queue;
    // With nothing running, a new task always joins the plain queue.
    if (this.current != null) {
      // a task with a stronger level than the running one starts right away
      if (next.getLevel().compareTo(this.current.getLevel()) < 0) {
        // Goes ahead of the running task, which stays in urgent behind it. preempted lets pump
        // dispatch even though busy is set.
        this.urgent.add(0, next);
        this.preempted = true;
        return (Task2<T>)promise;
      }
      if (!this.queue.isEmpty()) {
        Task first = (TaskScheduler.Task)CollectionsKt.first(this.queue);
        // A task stronger than the queue head joins the tail of urgent, so it runs before
        // everything still queued.
        if (next.getLevel().compareTo(first.getLevel()) < 0) {
          target = this.urgent;
        }
      }
    }

    target.add(next);
    return (Task2<T>)promise;
  }

  private final void startTask(TaskScheduler.Task next) {
    this.current = next;
    switch (next.getState()) {
      // This task was started before a preemption. It stays current and ends through its own
      // finishTask call.
      case EXECUTING:
        return;
      case PENDING:
        try {
          // Marked before running so a dispatch after a preemption does not start it a second
          // time.
          this.current.setState(TaskScheduler.State.EXECUTING);
          this.current.getRun().invoke();
          return;
        } catch (Throwable error) {
          // a task that throws while starting is dropped and the next one runs
        }
        break;
      default:
        break;
    }
    // Non-pending tasks and tasks that failed to start give up the head of urgent here.
    this.finishCurrent();
  }

  private final void pump() {
    // Dispatches only when idle or after a preemption; otherwise the end of the running task
    // drives the next dispatch.
    if (!this.busy || this.preempted) {
      this.preempted = false;
      this.busy = true;
      this.dispatch();
    }
  }

  private final void dispatch() {
    TaskScheduler.Task next;
    if (!this.urgent.isEmpty()) {
      next = (TaskScheduler.Task)CollectionsKt.first(this.urgent);
    } else {
      if (this.queue.isEmpty()) {
        // Both lists are empty, so the scheduler goes idle and the next submit pumps again.
        this.current = (TaskScheduler.Task)null;
        this.busy = false;
        return;
      }

      next = (TaskScheduler.Task)CollectionsKt.first(this.queue);
      // Moved into urgent so that it is taken out of urgent once it ends.
      this.urgent.add(next);
      this.queue.remove(0);
    }

    this.startTask(next);
  }

  private final void finishCurrent() {
    this.finishTask(this.urgent.get(0));
  }

  private void finishTask(TaskScheduler.Task done) {
    this.urgent.remove(done);
    this.current = (TaskScheduler.Task)null;
    this.dispatch();
  }

  public final <T> Task2<T> submit(TaskScheduler.Priority level, Function0<? extends Task2<T>> task) {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(level, "level");
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(task, "task");
    Promise promise = new Promise();
    this.enqueue(level, task).forwardTo(promise);
    this.pump();
    return (Task2<T>)promise;
  }

  public static final class Task {
    private final Function0<Unit> run;
    private TaskScheduler.Priority level;
    private TaskScheduler.State state;

    public final TaskScheduler.Priority getLevel() {
      return this.level;
    }

    public final Function0<Unit> getRun() {
      return this.run;
    }

    public final TaskScheduler.State getState() {
      return this.state;
    }

    public final void setState(TaskScheduler.State state) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(state, "<set-?>");
      this.state = state;
    }

    public Task(TaskScheduler.Priority level, Function0<Unit> run) {
      super();
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(level, "level");
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(run, "run");
      this.level = level;
      this.run = run;
      this.state = TaskScheduler.State.PENDING;
    }
  }

  public static enum State {
    EXECUTING("executing"),
    PENDING("pending"),
    FAILED("failed");

    State(String name) {
    }
  }

  /**
   * Enum compareTo follows declaration order, so FORCED outranks INTERACTION. The int argument is
   * not stored.
   */
  public static enum Priority {
    FORCED(0),
    INTERACTION(1);

    Priority(int value) {
    }
  }
}
