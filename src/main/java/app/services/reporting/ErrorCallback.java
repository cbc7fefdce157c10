package app.services.reporting;

/**
 * Hands errors to its reporter.
 */
public class ErrorCallback {
    public ErrorReporter reporter;
}
