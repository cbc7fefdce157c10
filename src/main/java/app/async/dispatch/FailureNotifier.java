package app.async.dispatch;

import app.services.reporting.ErrorCallback;
import app.services.reporting.ErrorReporter;

import java.util.Objects;

/**
* Passes a failed task's exception to the owner's error callback, if one is set.
*/
public final class FailureNotifier implements Runnable {
   public final TaskOwner owner;

   /**
    *  The failed task result; its exception is read under the result's lock.
   */
   public final TaskResult result;

   @Override
   public final void run() {
      synchronized (owner.lock) {
         ErrorCallback ec = owner.callback;
         if (ec != null) {
            FailedResult failed = (FailedResult) result;
            Exception failure;
            // The owner lock is held while taking the result lock; any code nesting them the other
            // way could deadlock.
            synchronized (failed.lock) {
               failure = failed.failure;
            }

            ErrorReporter er = ec.reporter;
            // Fails with NullPointerException on a missing reporter before the interrupt flag is
            // touched.
            Objects.requireNonNull(er);
            // Restores the interrupt status the failure represents.
            if (failure instanceof InterruptedException)
               Thread.currentThread().interrupt();

            // 2025 is the error code reported for a failed task
            er.sink.reportError(2025, -1L, failure);
         }
      }
   }

   public FailureNotifier(TaskOwner owner, TaskResult result) {
      this.owner = owner;
      this.result = result;
   }
}
