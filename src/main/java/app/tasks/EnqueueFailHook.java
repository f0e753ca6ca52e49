/*
 * Turns a Throwable callback into a rejection of the captured Promise; SerialQueue attaches it as
 * the failure hook of each enqueue job.
 */
package app.tasks;

import app.async.Promise;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

final class EnqueueFailHook extends Lambda implements Function1 {
  final Promise promise;

  EnqueueFailHook(Promise promise) {
    super(1);
    this.promise = promise;
  }

  public Object invoke(Object value) {
    // The cast expects a Throwable; any other argument throws ClassCastException and the promise
    // is not rejected.
    this.fail((Throwable)value);
    return Unit.INSTANCE;
  }

  public final void fail(Throwable it) {
    Intrinsics.checkNotNullParameter(it, "it");
    this.promise.reject(it);
  }
}
