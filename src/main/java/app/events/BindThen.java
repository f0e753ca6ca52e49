/*
 * Two-argument Kotlin function that PromiseBinder registers as a task's then handler. invoke casts
 * the first argument to TaskScope and checks that it is non-null. The value is passed to onValue
 * unchecked, so it may be null.
 */
package app.events;

import app.async.TaskScope;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class BindThen extends Lambda implements Function2 {
   final ResultCallback callback;

   BindThen(ResultCallback callback) {
      super(2);
      this.callback = callback;
   }

   public final void deliverValue(TaskScope scope, Object value) {
      Intrinsics.checkNotNullParameter(scope, "$this$then");
      this.callback.onValue(value);
   }

   @Override
   public Object invoke(Object scope, Object value) {
      this.deliverValue((TaskScope)scope, value);
      return Unit.INSTANCE;
   }
}
