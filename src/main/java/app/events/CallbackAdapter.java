/*
 * Adapts a ValueCallback2 to the one-argument Kotlin function that an event subscription expects.
 * Each invocation casts the event to PlayerSwitchedEvent, forwards it and returns Unit. An
 * argument of any other type fails with ClassCastException.
 */
package app.events;

import app.event.PlayerSwitchedEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class CallbackAdapter extends Lambda implements Function1 {
   final ValueCallback2<PlayerSwitchedEvent> callback;

   CallbackAdapter(ValueCallback2<PlayerSwitchedEvent> callback) {
      super(1);
      this.callback = callback;
   }

   @Override
   public Object invoke(Object event) {
      this.deliver((PlayerSwitchedEvent)event);
      return Unit.INSTANCE;
   }

   public final void deliver(PlayerSwitchedEvent event) {
      this.callback.deliver(event);
   }
}
