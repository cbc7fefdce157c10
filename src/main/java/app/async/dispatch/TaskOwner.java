package app.async.dispatch;

import app.services.reporting.ErrorCallback;

/**
 * Owns tasks; a failed task's exception goes to its error callback, when one is set.
 */
public class TaskOwner {
    public final Object lock = new Object();
    public ErrorCallback callback;
}
