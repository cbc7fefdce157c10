package app.async.dispatch;

/**
 * A task that ended with an exception; the exception is read under lock.
 */
public class FailedResult extends TaskResult {
    public final Object lock = new Object();
    public Exception failure;
}
