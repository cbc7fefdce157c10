package app.services.reporting;

/**
 * Reports errors through its sink.
 */
public class ErrorReporter {
    public final ErrorSink sink = new ErrorSink();
}
