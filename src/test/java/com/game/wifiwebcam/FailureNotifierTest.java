/*
 * Checks how FailureNotifier passes a failed task's exception along the owner, callback, reporter
 * and sink chain to the log. It also checks how an interrupted task and a missing link are
 * treated. JUnit makes a new instance for each test, so owner and result start empty every time.
 */
package com.game.wifiwebcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.async.dispatch.FailedResult;
import app.async.dispatch.FailureNotifier;
import app.async.dispatch.TaskOwner;
import app.services.reporting.ErrorCallback;
import app.services.reporting.ErrorReporter;

import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FailureNotifierTest {
    final TaskOwner owner = new TaskOwner();
    final FailedResult result = new FailedResult();

    void notifyFailure(Exception failure) {
        result.failure = failure;
        // run is called directly, so the interrupt status checked afterwards belongs to the test
        // thread itself.
        new FailureNotifier(owner, result).run();
    }

    void withReporter() {
        owner.callback = new ErrorCallback();
        owner.callback.reporter = new ErrorReporter();
    }

    @Test
    public void failedTaskReachesTheLogWithCode2025() {
        withReporter();
        IOException failure = new IOException("disk full");
        notifyFailure(failure);
        List<LogItem> logs = ShadowLog.getLogsForTag("TEST");
        assertEquals(1, logs.size());
        // The sink writes the code and the id into the message, and the test expects code 2025 and
        // id -1.
        assertTrue(logs.get(0).msg.contains("2025"));
        assertTrue(logs.get(0).msg.contains("-1"));
        assertSame(failure, logs.get(0).throwable);
        assertFalse(Thread.currentThread().isInterrupted());
    }

    @Test
    public void interruptionIsRestoredAndMissingPartsAreHandled() {
        withReporter();
        notifyFailure(new InterruptedException());
        // Thread.interrupted also clears the flag, so the next step starts with it off.
        assertTrue(Thread.interrupted());

        owner.callback.reporter = null;
        assertThrows(NullPointerException.class, () -> notifyFailure(new InterruptedException()));
        // When the reporter is missing, the thread is left uninterrupted after the throw.
        assertFalse(Thread.interrupted());

        owner.callback = null;
        // Clearing the earlier logs makes the empty check count only this last call.
        ShadowLog.clear();
        notifyFailure(new IOException());
        assertTrue(ShadowLog.getLogsForTag("TEST").isEmpty());
    }
}
