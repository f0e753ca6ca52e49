/*
 * Stateless singleton that connects a Task2 to a ResultCallback. It registers three handlers on
 * the task: BindThen through then, BindOtherwise through catchError, and BindDone through
 * whenFinally.
 */
package app.events;

import app.async.Task2;

import kotlin.jvm.internal.Intrinsics;

public final class PromiseBinder {
   public static final PromiseBinder INSTANCE = new PromiseBinder();

   private PromiseBinder() {
   }

   public final <T> void bind(Task2<T> task, ResultCallback<T> callback) {
      Intrinsics.checkNotNullParameter(task, "p");
      Intrinsics.checkNotNullParameter(callback, "callback");
      task.then(new BindThen(callback));
      task.catchError(new BindOtherwise(callback));
      task.whenFinally(new BindDone(callback));
   }
}
