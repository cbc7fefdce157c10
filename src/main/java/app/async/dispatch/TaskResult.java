package app.async.dispatch;

/**
 * The outcome of a task.
 */
public abstract class TaskResult {
}
