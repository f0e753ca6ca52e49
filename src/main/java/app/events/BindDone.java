/*
 * Zero-argument Kotlin function that PromiseBinder registers as a task's whenFinally handler.
 * Invoking it calls onComplete on the wrapped callback and returns Unit.
 */
package app.events;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class BindDone extends Lambda implements Function0 {
   final ResultCallback callback;

   BindDone(ResultCallback callback) {
      super(0);
      this.callback = callback;
   }

   @Override
   public Object invoke() {
      this.deliverDone();
      return Unit.INSTANCE;
   }

   public final void deliverDone() {
      this.callback.onComplete();
   }
}
