/*
 * Single-method receiver handed one value of type T, as CallbackAdapter does with each
 * player-switched event.
 */
package app.events;

public interface ValueCallback2<T> {
   void deliver(T value);
}
