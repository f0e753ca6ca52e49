/*
 * A minimal callback interface with one run method that takes no arguments and returns nothing.
 */
package app.async;

public interface Task {
    void run();
}
