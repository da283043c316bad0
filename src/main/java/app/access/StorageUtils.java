/*
 * Static helpers that choose cache and data folders, track whether external storage is readable or
 * writable, and notify registered listeners after each refresh. They also report free or total
 * space and prune files older than a week. appContext and cacheFolderName are set outside this
 * class and must be in place before any folder method runs. The two storage flags start false and
 * change only in refreshStorageState.
 */
package app.access;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;

import app.di4.AppContainer;
import logging.Logger;

public final class StorageUtils {
   /**
    * Build.MODEL values for which the internal directory is the media folder under the system root
    * instead of the app's files folder.
    */
   public static final String[] NOOK_MODELS = new String[]{"NookColor", "NOOKColor", "LogicPD Zoom2"};
   public static Context appContext;
   public static String cacheFolderName;
   public static boolean storageAvailable = false;
   public static boolean storageWritable = false;
   /**
    * Listeners called on the thread that runs refreshStorageState, once per refresh.
    */
   public static final LinkedList storageListenerList = new LinkedList();
   public static StorageStateReceiver storageListeners;

   // Deletes files last modified more than 7 days ago, walking directories recursively
   public static void deleteOldFiles(File file) {
      if (file != null && file.exists()) {
         if (file.isFile()) {
            // Math.abs makes the age test two-sided, so a file stamped eight days in the future is
            // deleted like one eight days old. A failed delete is ignored.
            if (file.isFile() && Math.abs(System.currentTimeMillis() - file.lastModified()) > 604800000L) {
               file.delete();
            }
         } else {
            File[] children = file.listFiles();
            // Directories are only emptied of old files, never removed; an unreadable directory
            // lists as null and is skipped.
            if (children != null && children.length > 0) {
               for (File child : children) {
                  if (child.isDirectory()) {
                     deleteOldFiles(child);
                  } else if (child.isFile() && Math.abs(System.currentTimeMillis() - child.lastModified()) > 604800000L) {
                     child.delete();
                  }
               }
            }
         }
      }
   }

   public static File getCacheDirectory() {
      try {
         File cacheDir = appContext.getExternalCacheDir();
         if (cacheDir != null && cacheDir.exists()) {
            return cacheDir;
         }
      } catch (Throwable e) {
         Logger.log(e);
      }

      return appContext.getCacheDir();
   }

   public static File getSubdirectory(String name) {
      if (name != null && name.length() != 0) {
         File dir = new File(getCacheDirectory(), name);
         // The result of mkdirs is not checked, so the returned folder may not exist.
         dir.mkdirs();
         return dir;
      } else {
         return getCacheDirectory();
      }
   }

   public static File getDataDirectory(boolean create) {
      boolean checkOldDataDir = AppContainer.instance().getServiceRegistry().getPrefs().getBoolean("check_old_data_dir", true);
      File baseDir;
      // External storage is chosen when its state fits the request (writable for create, readable
      // otherwise) or when the UseInternalMemory preference is off, which is its default. Internal
      // memory is used only with that preference on and the storage state unfit.
      if (create && storageWritable || !create && storageAvailable || !AppContainer.instance().getServiceRegistry().getPrefs().getBoolean("PressReader.UseInternalMemory", false)) {
         baseDir = Environment.getExternalStorageDirectory();
         // With check_old_data_dir on (the default), a cacheFolderName folder already at the
         // storage root keeps being used; otherwise the app-specific external files folder becomes
         // the base.
         if (checkOldDataDir) {
            if (!(new File(baseDir, cacheFolderName)).exists()) {
               baseDir = appContext.getExternalFilesDir((String)null);
            }
         } else {
            baseDir = appContext.getExternalFilesDir((String)null);
         }

         // getExternalFilesDir returns null when shared storage is unavailable, so the storage
         // root is the fallback.
         if (baseDir == null) {
            baseDir = Environment.getExternalStorageDirectory();
         }
      } else {
         baseDir = getInternalDirectory(appContext);
      }

      File dataDir = new File(baseDir, cacheFolderName);
      // Only a create call makes the folder; a read call may return one that does not exist.
      if (create && !dataDir.exists()) {
         dataDir.mkdirs();
      }

      return dataDir;
   }

   public static File getInternalDirectory(Context context) {
      return Arrays.asList(NOOK_MODELS).contains(Build.MODEL) ? new File(Environment.getRootDirectory(), "media") : context.getFilesDir();
   }

   public static long getSpaceBytes(File file, boolean total) {
      if (!file.exists()) {
         return 0L;
      } else {
         long blocks;
         long blockSize;
         try {
            StatFs stat = new StatFs(file.getPath());
            if (total) {
               blocks = stat.getBlockCountLong();
            } else {
               blocks = stat.getAvailableBlocksLong();
            }
            blockSize = stat.getBlockSizeLong();
         } catch (IllegalArgumentException e) {
            Logger.log(e);
            return 0L;
         }

         // Block count times block size: for example, 1,000 blocks of 4,096 bytes give 4,096,000.
         // A missing path, or one StatFs rejects, gives 0.
         return blocks * blockSize;
      }
   }

   public static void refreshStorageState() {
      String state = Environment.getExternalStorageState();
      // These are the values of Environment.MEDIA_MOUNTED and MEDIA_MOUNTED_READ_ONLY; every other
      // state clears both flags.
      if ("mounted".equals(state)) {
         storageWritable = true;
         storageAvailable = true;
      } else if ("mounted_ro".equals(state)) {
         storageAvailable = true;
         storageWritable = false;
      } else {
         storageWritable = false;
         storageAvailable = false;
      }

      // Listeners run only after both flags are updated, so they read the new state.
      Iterator iterator = storageListenerList.iterator();

      while(iterator.hasNext()) {
         ((StorageUtils.StorageListener)iterator.next()).onStorageStateChanged();
      }

   }

   public interface StorageListener {
      void onStorageStateChanged();
   }
}
