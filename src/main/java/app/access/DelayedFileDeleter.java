/*
 * Background task that deletes the folder named by StorageUtils.cacheFolderName at the root of
 * external storage after a ten-second wait; it does nothing when that folder is absent.
 */
package app.access;

import android.os.Environment;

import java.io.File;

import logging.Logger;
import utils.FileUtils;

public final class DelayedFileDeleter extends TaskExecutor.TaskRunnable {
   public final long delayMillis;

   public DelayedFileDeleter() {
      super();
      this.delayMillis = 10000L;
   }

   @Override
   public final void run() {
      File storageDir = Environment.getExternalStorageDirectory();
      if (storageDir != null) {
         File oldDataDir = new File(storageDir, StorageUtils.cacheFolderName);
         if (oldDataDir.exists()) {
            long delay = this.delayMillis;
            // A zero or negative delay skips the wait; an interrupt during the wait logs and
            // returns without deleting.
            if (delay > 0L) {
               try {
                  Thread.sleep(delay);
               } catch (InterruptedException e) {
                  Logger.log(e);
                  return;
               }
            }

            FileUtils.delete(oldDataDir);
         }

      }
   }
}
