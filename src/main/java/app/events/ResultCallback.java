/*
 * Receives a task's outcome as PromiseBinder wires it: a value, an error, and a completion signal.
 */
package app.events;

public interface ResultCallback<T> {
   void onValue(T value);

   void onComplete();

   void onError(Throwable error);
}
