/*
 * Lets a caller receive player-switched events from a CacheRegistry through a plain
 * ValueCallback2. subscribe wraps the callback in a CallbackAdapter and registers that adapter on
 * the registry's player-switched event stream.
 */
package app.events;

import app.zenvario.CacheRegistry;
import app.event.PlayerSwitchedEvent;

import kotlin.jvm.internal.Intrinsics;

public final class BackgroundEventSource {
   private final CacheRegistry backgroundEvents;

   public BackgroundEventSource(CacheRegistry backgroundEvents) {
      Intrinsics.checkNotNullParameter(backgroundEvents, "backgroundEvents");
      this.backgroundEvents = backgroundEvents;
   }

   public final void subscribe(ValueCallback2<PlayerSwitchedEvent> callback) {
      Intrinsics.checkNotNullParameter(callback, "callback");
      this.backgroundEvents.getPlayerSwitchedEvents().subscribe(new CallbackAdapter(callback));
   }
}
