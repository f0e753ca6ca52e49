package app.tasks;

import app.async.Promise;

import i.c0.c.l_2;
import i.c0.d.p;
import i.c0.d.q;
import i.w;

/**
 * Failure hook for a job from SerialQueue.enqueue; it hands the error to that job's promise.
 */
final class EnqueueFailHook extends q implements l_2 {
  final Promise promise;

  EnqueueFailHook(Promise promise) {
    super(1);
    this.promise = promise;
  }

  /**
   * A value that is not a Throwable fails the cast with ClassCastException.
   */
  public Object a(Object value) {
    this.fail((Throwable)value);
    return w.a;
  }

  public final void fail(Throwable it) {
    p.f(it, "it");
    this.promise.h(it);
  }
}
