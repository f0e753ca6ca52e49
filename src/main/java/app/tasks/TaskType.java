package app.tasks;

/**
 * Labels a task as cycle or once; the string argument is not stored.
 */
public enum TaskType {
  CYCLE("cycle"),
  ONCE("once");

  TaskType(String name) {
  }
}
