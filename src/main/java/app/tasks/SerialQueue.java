/*
 * Runs queued jobs one after another and reports the whole run through the done promise. enqueue
 * and enqueueValue wrap each caller task in a Job, which settles a per-job promise and then calls
 * runNext to start the following job. start triggers the first runNext. A failure rejects that
 * job, every job still queued, and done, and no further job is started.
 */
package app.tasks;

import app.async.Promise;
import app.async.Task2;
import app.async.TaskScope;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SerialQueue {
  /**
   * Holds pending jobs in order; the running job has already been removed, so failAll reaches only
   * jobs not yet started.
   */
  private final List<SerialQueue.Job> tasks = (List)(new ArrayList());
  private final Promise<Unit> done = new Promise();
  private boolean started;

  /**
   * Calls each queued job's fail hook and then rejects done; the jobs stay in the list.
   */
  private final void failAll(Throwable error) {
    Iterator iterator = this.tasks.iterator();

    while(iterator.hasNext()) {
      ((SerialQueue.Job)iterator.next()).getFail().invoke(error);
    }

    this.done.reject(error);
  }

  private final void runNext() {
    final SerialQueue.Job job;
    if (this.tasks.isEmpty()) {
      // No jobs are left, so done is settled with Unit.INSTANCE.
      this.done.resolve(Unit.INSTANCE);
    } else {
      // The head is removed before invoke because the job itself calls runNext; left at the head,
      // it would run again. Synchronous value jobs nest, so N of them run N runNext frames deep.
      job = (SerialQueue.Job)CollectionsKt.first(this.tasks);
      this.tasks.remove(0);

      try {
        job.getRun().invoke();
      } catch (Throwable error) {
        job.getFail().invoke(error);
        this.failAll(error);
      }
    }

  }

  /**
   * This only queues the job. If the queue has already drained and resolved done, nothing calls
   * runNext again, so the job never starts.
   */
  public final synchronized <T> Task2<T> enqueue(final Function0<? extends Task2<T>> task) {
    Intrinsics.checkNotNullParameter(task, "task");
    final Promise promise = new Promise();
    final Function0 job = (Function0)(new Function0<Unit>() {
      public final Unit invoke() {
        ((Task2)task.invoke())
            .then((kotlin.jvm.functions.Function2)(new kotlin.jvm.functions.Function2<TaskScope, T, Unit>() {
              public final Unit invoke(TaskScope $receiver, T it) {
                Intrinsics.checkNotNullParameter($receiver, "$receiver");
                promise.resolve(it);
                // runNext is called only after a successful resolve, so the next job waits until
                // this job's Task2 completes.
                runNext();
                return Unit.INSTANCE;
              }
            }))
            .catchError((kotlin.jvm.functions.Function2)(new kotlin.jvm.functions.Function2<Task2<Unit>, Throwable, Unit>() {
              public final Unit invoke(Task2<Unit> $receiver, Throwable it) {
                Intrinsics.checkNotNullParameter($receiver, "$receiver");
                Intrinsics.checkNotNullParameter(it, "it");
                promise.reject(it);
                // On an asynchronous failure, the remaining jobs and done are rejected and runNext
                // is not called, which stops the queue.
                failAll(it);
                return Unit.INSTANCE;
              }
            }));
        return Unit.INSTANCE;
      }
    });
    // The hook lets runNext and failAll reject this job's promise when it throws or when another
    // job fails.
    this.tasks.add(new SerialQueue.Job(job, new EnqueueFailHook(promise)));
    return (Task2<T>)promise;
  }

  public final synchronized <T> Promise<T> enqueueValue(final Function0<? extends T> task) {
    Intrinsics.checkNotNullParameter(task, "task");
    final Promise promise = new Promise();
    Function0 job = (Function0)(new Function0<Unit>() {
      public final Unit invoke() {
        // The value is computed and resolved synchronously; a throw here skips runNext and lands
        // in runNext's catch.
        promise.resolve(task.invoke());
        runNext();
        return Unit.INSTANCE;
      }
    });
    this.tasks.add(new SerialQueue.Job(job, new EnqueueValueFailHook(promise)));
    return promise;
  }

  /**
   * A second call throws. If nothing was queued, done resolves at once.
   */
  public final Task2<Unit> start() {
    if (this.started) {
      throw new IllegalStateException("Queue is already started");
    } else {
      this.started = true;
      this.runNext();
      return (Task2<Unit>)this.done;
    }
  }

  /**
   * Pairs a job body with its failure hook; run starts the work and fail rejects the promise
   * handed back to the caller.
   */
  public static final class Job {
    private final Function0<Unit> run;
    private final kotlin.jvm.functions.Function1<Throwable, Unit> fail;

    public final Function0<Unit> getRun() {
      return this.run;
    }

    public final kotlin.jvm.functions.Function1<Throwable, Unit> getFail() {
      return this.fail;
    }

    public Job(Function0<Unit> run, kotlin.jvm.functions.Function1<? super Throwable, Unit> fail) {
      super();
      Intrinsics.checkNotNullParameter(run, "run");
      Intrinsics.checkNotNullParameter(fail, "fail");
      this.run = run;
      this.fail = (kotlin.jvm.functions.Function1)fail;
    }
  }
}
