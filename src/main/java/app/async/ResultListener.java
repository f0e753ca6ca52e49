/*
 * A callback that receives a single boolean result.
 */
package app.async;

public interface ResultListener {
    void onResult(boolean value);
}
