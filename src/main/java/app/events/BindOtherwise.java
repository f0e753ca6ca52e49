/*
 * Two-argument Kotlin function that PromiseBinder registers as a task's catchError handler. invoke
 * casts its arguments to Task2 and Throwable and passes the error to the callback's onError.
 */
package app.events;

import app.async.Task2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class BindOtherwise extends Lambda implements Function2 {
   final ResultCallback callback;

   BindOtherwise(ResultCallback callback) {
      super(2);
      this.callback = callback;
   }

   public final void deliverError(Task2 task, Throwable error) {
      // Both arguments must be non-null. The task is checked but otherwise unused.
      Intrinsics.checkNotNullParameter(task, "$this$otherwise");
      Intrinsics.checkNotNullParameter(error, "it");
      this.callback.onError(error);
   }

   @Override
   public Object invoke(Object task, Object error) {
      this.deliverError((Task2)task, (Throwable)error);
      return Unit.INSTANCE;
   }
}
