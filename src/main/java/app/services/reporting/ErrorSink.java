package app.services.reporting;

import android.util.Log;

/**
 * Writes reported errors to the log.
 */
public class ErrorSink {
    public void reportError(int code, long id, Exception failure) {
        Log.v("TEST", "reportError code:" + code + " id:" + id, failure);
    }
}
