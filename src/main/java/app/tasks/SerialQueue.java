package app.tasks;

import app.async.Promise;
import app.async.Task2;
import app.async.TaskScope;

import i.c0.c.a;
import i.c0.d.p;
import i.w;
import i.x.l_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Runs jobs strictly one after another. Each job calls runNext only after settling its own
 * promise, and the first error stops the chain.
 */
public final class SerialQueue {
  private final List<SerialQueue.Job> tasks = (List)(new ArrayList());
  private final Promise<w> done = new Promise();
  private boolean started;

  /**
   * Passes the error to every job still waiting and to done. The jobs stay in the list.
   */
  private final void failAll(Throwable error) {
    Iterator iterator = this.tasks.iterator();

    while(iterator.hasNext()) {
      ((SerialQueue.Job)iterator.next()).getFail().a(error);
    }

    this.done.h(error);
  }

  private final void runNext() {
    final SerialQueue.Job job;
    if (this.tasks.isEmpty()) {
      // No jobs are left, so done is settled with w.a.
      this.done.i(w.a);
    } else {
      job = (SerialQueue.Job)l_2.y(this.tasks);
      // Removed before running, so failAll never reaches the job that failed.
      this.tasks.remove(0);

      try {
        job.getRun().b();
      } catch (Throwable error) {
        // A job that throws gets its own hook first, and then every later job fails too.
        job.getFail().a(error);
        this.failAll(error);
      }
    }

  }

  /**
   * Only queues the job; nothing runs until start.
   */
  public final synchronized <T> Task2<T> enqueue(final a<? extends Task2<T>> task) {
    p.f(task, "task");
    final Promise promise = new Promise();
    final a job = (a)(new a<w>() {
      public final w b() {
        ((Task2)task.b())
            .n((i.c0.c.p)(new i.c0.c.p<TaskScope, T, w>() {
              public final w l(TaskScope $receiver, T it) {
                p.f($receiver, "$receiver");
                promise.i(it);
                runNext();
                return w.a;
              }
            }))
            .g((i.c0.c.p)(new i.c0.c.p<Task2<w>, Throwable, w>() {
              public final w l(Task2<w> $receiver, Throwable it) {
                p.f($receiver, "$receiver");
                p.f(it, "it");
                promise.h(it);
                failAll(it);
                return w.a;
              }
            }));
        return w.a;
      }
    });
    this.tasks.add(new SerialQueue.Job(job, new EnqueueFailHook(promise)));
    return (Task2<T>)promise;
  }

  public final synchronized <T> Promise<T> enqueueValue(final a<? extends T> task) {
    p.f(task, "task");
    final Promise promise = new Promise();
    a job = (a)(new a<w>() {
      public final w b() {
        // If task throws, the catch in runNext routes the error to this job's hook and to failAll.
        promise.i(task.b());
        runNext();
        return w.a;
      }
    });
    this.tasks.add(new SerialQueue.Job(job, new EnqueueValueFailHook(promise)));
    return promise;
  }

  public final Task2<w> start() {
    // A second start throws, so the queue can be run only once.
    if (this.started) {
      throw new IllegalStateException("Queue is already started");
    } else {
      this.started = true;
      this.runNext();
      return (Task2<w>)this.done;
    }
  }

  public static final class Job {
    private final a<w> run;
    private final i.c0.c.l_2<Throwable, w> fail;

    public final a<w> getRun() {
      return this.run;
    }

    public final i.c0.c.l_2<Throwable, w> getFail() {
      return this.fail;
    }

    public Job(a<w> run, i.c0.c.l_2<? super Throwable, w> fail) {
      super();
      p.f(run, "run");
      p.f(fail, "fail");
      this.run = run;
      this.fail = (i.c0.c.l_2)fail;
    }
  }
}
