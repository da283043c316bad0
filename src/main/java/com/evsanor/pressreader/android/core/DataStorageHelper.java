/*
 * Central static entry point for the app's storage. DBOpenHelper defines the SQLite schema and its
 * version-by-version upgrades, and hands out a reference-counted connection borrowed from the app
 * container's database helper. A broadcast receiver keeps two flags on whether external storage is
 * available and writeable, and reports each check to keyed listeners. The directory helpers read
 * those flags to choose between external and internal folders. create() must run first: until then
 * getDatabase() returns null, clearAll() has no helper to use, and both storage flags stay false.
 */
package com.evsanor.pressreader.android.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.evsanor.pressreader.android.GApp;
import com.evsanor.pressreader.android.core.layout.trx.PageDbAdapter;
import com.evsanor.pressreader.android.core.trx.MyLibraryItemDbAdapter;
import com.evsanor.pressreader.android.core.trx.MyLibraryStatsDbAdapter;
import com.evsanor.pressreader.android.core.trx.RadioItemDbAdapter;
import com.evsanor.pressreader.android.core.trx.RecentItemsDbAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.di4.AppContainer;

/**
 * All state lives in static fields, so every caller in the process shares one helper, one receiver
 * and one listener map.
 */
public class DataStorageHelper {
  /**
   * Buffer length used during the file copy operation
   */
  private static final int BUFFER_LENGTH = 32 * 1024;

  /**
   * Folder placed under the system root directory instead of the app's files directory when the
   * device model is in NOOK_COLOR.
   */
  private static final String NOOK_DATA_DIR_NAME = "media";
  /**
   * Compared exactly and case-sensitively against Build.MODEL, which is why two spellings of the
   * same name are listed.
   */
  private static final String[] NOOK_COLOR = new String[]{"NookColor", "NOOKColor", "LogicPD Zoom2"};

  /**
   * Passed to SQLiteOpenHelper; raising it needs a matching new case at the end of onUpgrade and a
   * matching change in onCreate.
   */
  private static final int DB_VERSION = 41;
  /**
   * Read when the class is first loaded, so GApp.sInstance and its configuration must already be
   * set by then.
   */
  private static final String DB_NAME = GApp.sInstance.getAppConfiguration().getDatabaseName();
  /**
   * The data folder on either storage shares the database's name.
   */
  private static final String DATA_DIR_NAME = DB_NAME;

  /**
   * Database open helper
   */
  private static DBOpenHelper mHelper;

  /**
   * Broadcast receiver for <b>ACTION_MEDIA_MOUNTED</b> and <b>ACTION_MEDIA_UNMOUNTED</b>
   */
  private static BroadcastReceiver mExternalStorageReceiver;

  /**
   * <b>True</b>, if external storage is available
   */
  private static boolean mExternalStorageAvailable = false;

  /**
   * <b>True</b>, if external storage can be written into
   */
  private static boolean mExternalStorageWriteable = false;

  /**
   * List of the external storage state changed listeners
   */
  private static Map<Object, OnExternalStorageStateChangedListener> mOnExternalStorageStateChangedListeners = new HashMap<Object, OnExternalStorageStateChangedListener>();

  /**
   * Returns null before create() or when the open fails; every non-null result must be balanced by
   * one closeDatabase().
   */
  public static SQLiteDatabase getDatabase() {
    return mHelper == null ? null : mHelper.getDatabase();
  }

  /**
   * The app's preferences, the file UserSettings also uses (named after the database).
   */
  public static SharedPreferences getPreferences() {
    return GApp.sInstance.getSharedPreferences(GApp.sInstance.getAppConfiguration().getDatabaseName(),
        Context.MODE_PRIVATE);
  }

  /**
   * Does nothing before create().
   */
  public static void closeDatabase() {
    if (mHelper != null) {
      mHelper.closeDatabase();
    }
  }

  /**
   * Reflects the most recent updateExternalStorageState() run; false until create() has registered
   * the watcher.
   */
  public static boolean isExternalStorageAvailable() {
    return mExternalStorageAvailable;
  }

  public static boolean isExternalStorageWriteable() {
    return mExternalStorageWriteable;
  }

  /**
   * Interface for the external storage state changed listener
   */
  public interface OnExternalStorageStateChangedListener {
    /**
     * Both flags are passed as they stand after the state check, not only the one that changed.
     */
    void onExternalStorageStateChanged(boolean available, boolean writeable);
  }

  /**
   * Keyed storage: adding under an existing key replaces that listener, and a null listener may be
   * stored but is skipped when notifying.
   */
  public static void addOnExternalStorageStateChangedListener(Object key, OnExternalStorageStateChangedListener onExternalStorageStateChangedListener) {
    mOnExternalStorageStateChangedListeners.put(key, onExternalStorageStateChangedListener);
  }

  public static void removeOnExternalStorageStateChangedListener(Object key) {
    mOnExternalStorageStateChangedListeners.remove(key);
  }

  /**
   * The helper is built only once, but the watcher start runs on every call to create().
   */
  public static void create() {
    if (mHelper == null) {
      mHelper = new DBOpenHelper();
    }
    startWatchingExternalStorage();
  }

  /**
   * Requires create() to have run, since the helper is used without a null check; the device id is
   * reset before any tables are emptied and user settings are cleared last.
   */
  public static void clearAll() {
    GeneralInfo.initDeviceId();
    GeneralInfo.resetDeviceId(GApp.sInstance);
    mHelper.clearDatabase();
    GApp.sInstance.getUserSettings().clear();
  }

  private static void startWatchingExternalStorage() {
    // Every mount or unmount broadcast simply re-reads the whole storage state rather than
    // inspecting the intent.
    mExternalStorageReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        updateExternalStorageState();
      }
    };
    IntentFilter filter = new IntentFilter();
    filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
    filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
    // Mount broadcasts carry a file: URI for the volume, and a filter that lists no data scheme
    // would not match intents that carry data.
    filter.addDataScheme("file");
    GApp.sInstance.registerReceiver(mExternalStorageReceiver, filter);
    // Registering delivers no broadcast for the present state, so the state is read once here and
    // listeners are told about it right away.
    updateExternalStorageState();
  }

  public static void stopWatchingExternalStorage() {
    // Only meaningful after create() has registered the receiver.
    GApp.sInstance.unregisterReceiver(mExternalStorageReceiver);
  }

  /**
   * Maps the platform state onto the two flags: MEDIA_MOUNTED gives available and writeable,
   * MEDIA_MOUNTED_READ_ONLY gives available but not writeable, any other state gives neither.
   * Listeners are called on every run, even when nothing changed.
   */
  private static void updateExternalStorageState() {
    String state = Environment.getExternalStorageState();
    if (Environment.MEDIA_MOUNTED.equals(state)) {
      // We can read and write the media
      mExternalStorageWriteable = true;
      mExternalStorageAvailable = true;
    } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
      // We can only read the media
      mExternalStorageAvailable = true;
      mExternalStorageWriteable = false;
    } else {
      // Something else is wrong. It may be one of many other states, but all we need
      // to know is we can neither read nor write
      mExternalStorageWriteable = false;
      mExternalStorageAvailable = false;
    }
    // HashMap values are visited in no fixed order, and a listener must not add or remove
    // listeners from inside its callback, or the iteration fails.
    for (OnExternalStorageStateChangedListener onExternalStorageStateChangedListener : mOnExternalStorageStateChangedListeners.values()) {
      if (onExternalStorageStateChangedListener != null) {
        onExternalStorageStateChangedListener.onExternalStorageStateChanged(mExternalStorageAvailable, mExternalStorageWriteable);
      }
    }
  }


  /**
   * Database open helper
   */
  private static class DBOpenHelper extends SQLiteOpenHelper {

    /**
     * Locker object used during DB open/close operations
     */
    private final Object mLocker = new Object();

    /**
     * DB connection instance
     */
    private SQLiteDatabase mDatabase = null;

    /**
     * Current opened connections counter
     */
    private int mDbOpensCounter = 0;

    /**
     * A null cursor factory means SQLite's default cursors are used.
     */
    public DBOpenHelper() {
      super(GApp.sInstance, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) throws SQLiteException {
      // Runs only for a database file with no tables yet, so it has to build the full current
      // schema, the same result onUpgrade reaches from any supported older version.
      db.execSQL("CREATE TABLE services (id INTEGER PRIMARY KEY AUTOINCREMENT,"
          + "name TEXT not null,"
          + "client_name TEXT not null,"
          + "url TEXT not null,"
          + "application_url TEXT not null,"
          + "user_name TEXT not null,"
          + "activation_number TEXT not null,"
          + "activation_type INTEGER not null,"
          + "activation_id TEXT"
          + ");"
          + "CREATE UNIQUE INDEX idx_by_name ON services(name);");

      // The table definitions for library items, pages, stats, recent items and radio items come
      // from their adapters' CREATE_TABLE constants, so those constants are part of this schema.
      db.execSQL(MyLibraryItemDbAdapter.CREATE_TABLE);

      db.execSQL(PageDbAdapter.CREATE_TABLE);

      db.execSQL("CREATE TABLE subscriptions ("
          + "id INTEGER PRIMARY KEY,"
          + "service_name TEXT NOT NULL,"
          + "cid TEXT NOT NULL,"
          + "title TEXT NOT NULL,"
          + "country TEXT NOT NULL,"
          + "language TEXT NOT NULL"
          + ");");

      // The composite key (service_id, cid) allows one row per title for each service.
      db.execSQL("CREATE TABLE newspapers ("
          + "service_id INTEGER NOT NULL,"
          + "cid TEXT NOT NULL,"
          + "title TEXT NOT NULL,"
          + "parent_name TEXT,"
          + "reading_allowed INTEGER NOT NULL,"
          + "printing_allowed INTEGER NOT NULL,"
          + "export_allowed INTEGER NOT NULL,"
          + "enable_smart INTEGER NOT NULL,"
          + "background_color INTEGER NOT NULL,"
          + "media TEXT NOT NULL,"
          + "is_right_to_left INTEGER NOT NULL,"
          + "rate INTEGER NOT NULL,"
          + "supplement_name TEXT,"
          + "schedule TEXT NOT NULL,"
          + "subscribed INTEGER NOT NULL,"
          + "country_iso_code TEXT NOT NULL,"
          + "title_is_free INTEGER,"
          + "title_is_favorite INTEGER,"
          + "language TEXT NOT NULL,"
          + "parent_cid TEXT,"
          + "type INTEGER,"
          + "order_num INTEGER,"
          + "is_language_supported INTEGER,"
          + "language_iso TEXT NOT NULL,"
          + "CONSTRAINT primary_key_constraint PRIMARY KEY (service_id,cid)"
          + ");"
          + "CREATE INDEX idx_by_language_iso ON newspapers(language);"
          + "CREATE INDEX idx_by_parent_cid ON newspapers(parent_cid);"
          + "CREATE INDEX idx_by_country_iso_code_on_newspapers ON newspapers(country_iso_code);"
      );

      db.execSQL("CREATE TABLE bundles ("
          + "service_id INTEGER NOT NULL,"
          + "product_id TEXT NOT NULL,"
          + "product_name TEXT NOT NULL,"
          + "product_type INTEGER NOT NULL,"
          + "issue_date_from TEXT NOT NULL,"
          + "issue_date_to TEXT NOT NULL,"
          + "is_flexible INTEGER NOT NULL,"
          + "is_renewable INTEGER NOT NULL,"
          + "is_renewable_in_appstore INTEGER NOT NULL,"
          + "is_subscription INTEGER NOT NULL,"
          + "bundle_start_date TEXT,"
          + "issues_limit INTEGER NOT NULL,"
          + "prepaid_issues_expired_after TEXT NOT NULL,"
          + "itunes_product_id TEXT, "
          + "CONSTRAINT primary_key_constraint PRIMARY KEY (service_id,product_id)"
          + ");");

      db.execSQL("CREATE TABLE countries ("
          + "service_id INTEGER NOT NULL,"
          + "iso_code TEXT NOT NULL,"
          + "name TEXT NOT NULL,"
          + "CONSTRAINT primary_key_constraint PRIMARY KEY (service_id,iso_code)"
          + ");");

      db.execSQL("CREATE TABLE categories ("
          + "service_id INTEGER NOT NULL,"
          + "display_name TEXT NOT NULL,"
          + "name TEXT NOT NULL,"
          + "CONSTRAINT primary_key_constraint PRIMARY KEY (service_id,display_name)"
          + ");");

      // The link tables have no primary key, so duplicate pairs are possible; each has one index
      // for lookups by title and one for lookups by the other side.
      db.execSQL("CREATE TABLE newspapers_to_countries ("
          + "service_id INTEGER NOT NULL,"
          + "cid TEXT NOT NULL,"
          + "country_iso_code TEXT NOT NULL"
          + ");"
          + "CREATE INDEX idx_by_cid ON newspapers_to_countries(service_id,cid);"
          + "CREATE INDEX idx_by_country_iso_code ON newspapers_to_countries(service_id,country_iso_code);"
      );

      db.execSQL("CREATE TABLE newspapers_to_categories ("
          + "service_id INTEGER NOT NULL,"
          + "cid TEXT NOT NULL,"
          + "category_name TEXT NOT NULL"
          + ");"
          + "CREATE INDEX idx_catalog_by_cid ON newspapers_to_categories(service_id,cid);"
          + "CREATE INDEX idx_by_category_name ON newspapers_to_categories(service_id,category_name);"
      );

      db.execSQL("CREATE TABLE newspapers_to_bundles ("
          + "service_id INTEGER NOT NULL,"
          + "cid TEXT NOT NULL,"
          + "bundle_id TEXT NOT NULL,"
          + "price INTEGER NOT NULL,"
          + "apply_to_sections INTEGER NOT NULL,"
          + "is_exclude INTEGER NOT NULL,"
          + "issue_date TEXT,"
          + "issue_weekdays TEXT NOT NULL"
          + ");"
          + "CREATE INDEX idx_bundle_by_cid ON newspapers_to_bundles(service_id,cid);"
          + "CREATE INDEX idx_by_bundle_id ON newspapers_to_bundles(service_id,bundle_id);"
      );

      db.execSQL(MyLibraryStatsDbAdapter.CREATE_TABLE);

      db.execSQL(RecentItemsDbAdapter.CREATE_TABLE);

      db.execSQL(RadioItemDbAdapter.CREATE_TABLE);
    }

    /**
     * The switch has no breaks, so execution enters at the stored version and runs every later
     * step. Example: oldVersion 38 runs steps 38, 39 and 40 and ends at 41. oldVersion 21 runs
     * every step, climbing to 41. A version below 21 matches no case, keeps its value and reaches
     * the rebuild below.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) throws SQLiteException {

      // run through the boosters to apply relevant changes
      switch (oldVersion) {
        // Each step raises oldVersion by one, so after the switch it reports how far the upgrade
        // got.
        case 21:
          db.execSQL(MyLibraryStatsDbAdapter.CREATE_TABLE);
          oldVersion++;

        case 22:
          db.execSQL("ALTER TABLE my_library_items ADD COLUMN advice INTEGER");
          oldVersion++;

        case 23:
          db.execSQL("ALTER TABLE newspapers ADD COLUMN supplement_name TEXT");
          db.execSQL("ALTER TABLE newspapers ADD COLUMN title_is_free INTEGER");
          oldVersion++;

        case 24:
          db.execSQL("ALTER TABLE newspapers ADD COLUMN title_is_favorite INTEGER");
          oldVersion++;

        case 25:
          db.execSQL("ALTER TABLE newspapers ADD COLUMN parent_cid TEXT");
          oldVersion++;

        case 26:
          db.execSQL(RecentItemsDbAdapter.CREATE_TABLE);
          oldVersion++;

        // Step 27 has no schema change but still counts up so later steps stay aligned with their
        // versions.
        case 27:
          oldVersion++;

        case 28:
          db.execSQL("CREATE INDEX idx_by_parent_cid ON newspapers(parent_cid);" +
              "CREATE INDEX idx_by_country_iso_code_on_newspapers ON newspapers(country_iso_code);");
          oldVersion++;

        case 29:
          db.execSQL("ALTER TABLE services ADD COLUMN activation_id TEXT;" +
              "CREATE INDEX IF NOT EXISTS idx_by_country_iso_code_on_newspapers ON newspapers(country_iso_code);" +
              "DROP INDEX IF EXISTS idx_by_country_iso_code;");
          oldVersion++;

        case 30:
          db.execSQL("ALTER TABLE my_library_items ADD COLUMN is_right_to_left INTEGER");
          oldVersion++;

        case 31:
          // Either ALTER failing is only logged and the upgrade carries on; if the first one
          // throws, the second is not attempted.
          try {
            db.execSQL("ALTER TABLE newspapers ADD COLUMN type INTEGER");
            db.execSQL("ALTER TABLE newspapers ADD COLUMN order_num INTEGER");
          } catch (SQLiteException e) {
            e.printStackTrace();
          }

          oldVersion++;

        case 32:
          db.execSQL("ALTER TABLE my_library_items ADD COLUMN message_id INTEGER");
          oldVersion++;

        case 33:
          db.execSQL(RadioItemDbAdapter.CREATE_TABLE);
          oldVersion++;

        case 34:
          db.execSQL("ALTER TABLE my_library_items ADD COLUMN download_date TEXT");
          oldVersion++;

        case 35:
          db.execSQL("ALTER TABLE my_library_items ADD COLUMN prevent_cleanup INTEGER");
          oldVersion++;

        case 36:
          db.execSQL("ALTER TABLE my_library_items ADD COLUMN service_name TEXT");
          oldVersion++;

        case 37:
          db.execSQL("ALTER TABLE newspapers ADD COLUMN is_language_supported INTEGER");
          db.execSQL("ALTER TABLE my_library_items ADD COLUMN language_support INTEGER");
          db.execSQL("ALTER TABLE my_library_items ADD COLUMN layout_version INTEGER");
          db.execSQL("ALTER TABLE my_library_items ADD COLUMN sound_disabled INTEGER");
          oldVersion++;

        case 38:
          db.execSQL("ALTER TABLE my_library_items ADD COLUMN is_opened INTEGER");
          oldVersion++;

        case 39:
          db.execSQL("ALTER TABLE my_library_items ADD COLUMN expiration_date TEXT");
          oldVersion++;

        case 40:
          // Drops the catalogue table along with its rows and recreates it with the full column
          // set; this definition must be kept identical to the one in onCreate.
          db.execSQL("DROP TABLE IF EXISTS newspapers");

          db.execSQL("CREATE TABLE newspapers ("
              + "service_id INTEGER NOT NULL,"
              + "cid TEXT NOT NULL,"
              + "title TEXT NOT NULL,"
              + "parent_name TEXT,"
              + "reading_allowed INTEGER NOT NULL,"
              + "printing_allowed INTEGER NOT NULL,"
              + "export_allowed INTEGER NOT NULL,"
              + "enable_smart INTEGER NOT NULL,"
              + "background_color INTEGER NOT NULL,"
              + "media TEXT NOT NULL,"
              + "is_right_to_left INTEGER NOT NULL,"
              + "rate INTEGER NOT NULL,"
              + "supplement_name TEXT,"
              + "schedule TEXT NOT NULL,"
              + "subscribed INTEGER NOT NULL,"
              + "country_iso_code TEXT NOT NULL,"
              + "title_is_free INTEGER,"
              + "title_is_favorite INTEGER,"
              + "language TEXT NOT NULL,"
              + "parent_cid TEXT,"
              + "type INTEGER,"
              + "order_num INTEGER,"
              + "is_language_supported INTEGER,"
              + "language_iso TEXT NOT NULL,"
              + "CONSTRAINT primary_key_constraint PRIMARY KEY (service_id,cid)"
              + ");"
              + "CREATE INDEX idx_by_language_iso ON newspapers(language);"
              + "CREATE INDEX idx_by_parent_cid ON newspapers(parent_cid);"
              + "CREATE INDEX idx_by_country_iso_code_on_newspapers ON newspapers(country_iso_code);"
          );

          oldVersion++;
      }

      // versions older than 21 are recreated from scratch
      if (oldVersion <= 21) {
        Log.w(DataStorageHelper.class.getName(), "Updating database from version "
            + oldVersion + " to "
            + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS services");
        db.execSQL("DROP TABLE IF EXISTS my_library_items");
        db.execSQL("DROP TABLE IF EXISTS pages");
        db.execSQL("DROP TABLE IF EXISTS subscriptions");
        db.execSQL("DROP TABLE IF EXISTS newspapers_to_countries");
        db.execSQL("DROP TABLE IF EXISTS newspapers_to_categories");
        db.execSQL("DROP TABLE IF EXISTS newspapers_to_bundles");
        db.execSQL("DROP TABLE IF EXISTS countries");
        db.execSQL("DROP TABLE IF EXISTS categories");
        db.execSQL("DROP TABLE IF EXISTS bundles");
        db.execSQL("DROP TABLE IF EXISTS newspapers");
        db.execSQL("DROP TABLE IF EXISTS newspaper_radio");
        onCreate(db);
      }
    }

    @Override
    public void onDowngrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
      // Only logs, so the schema is left as it is; overriding it replaces SQLiteOpenHelper's
      // default, which throws on a downgrade.
      Log.e("DataStorageHelper", String.format("onDowngrade invoked.  OldVersion=%s newVersion=%s", oldVersion, newVersion));
    }

    /**
     * Reference-counted access: every successful call must be paired with one closeDatabase(). The
     * connection is the app's database helper's (the same file): an open of its own would rebuild
     * that helper's tables for this version number, or wait for its lock. A failed open returns
     * null without counting, so callers must not close after a null result.
     */
    public SQLiteDatabase getDatabase() {
      synchronized (mLocker) {
        if (mDatabase == null) {
          try {
            // Opened lazily on the first request after the reference was dropped; later calls
            // reuse the cached reference under the lock.
            mDatabase = AppContainer.instance().databaseHelper.getWritableDatabase();
            mDatabase.setLockingEnabled(true);
            // The count restarts with each fresh reference, so a negative count left by extra
            // close calls does not carry over. Example: the count is -1 and the reference is null;
            // the next call fetches, resets to 0 and returns with 1.
            mDbOpensCounter = 0;
          } catch (SQLiteException e) {
            e.printStackTrace();
            return null;
          }
        }
        // Counted only on success; the early null return above skips this.
        mDbOpensCounter++;
        return mDatabase;
      }
    }

    public void closeDatabase() {
      synchronized (mLocker) {
        // Extra close calls push the counter to zero or below, and the reference is dropped just
        // the same; the app's helper keeps its connection open.
        if (--mDbOpensCounter <= 0) {
          if (mDatabase != null) {
            mDatabase = null;
          }
        }
      }
    }

    /**
     * The getDatabase() and the closeDatabase() in finally balance each other, so this leaves the
     * open count unchanged. If no one else holds the connection, its reference is dropped afterwards.
     */
    private void clearDatabase() {
      SQLiteDatabase db = getDatabase();
      if (db != null) {
        try {
          // Deleting with a null where clause removes every row but keeps the table and its
          // indexes; if one delete throws, the tables after it are left untouched.
          db.delete("services", null, null);
          db.delete("my_library_items", null, null);
          db.delete("pages", null, null);
          db.delete("subscriptions", null, null);
          db.delete("newspapers_to_countries", null, null);
          db.delete("newspapers", null, null);
          db.delete("newspapers_to_categories", null, null);
          db.delete("newspapers_to_bundles", null, null);
          db.delete("countries", null, null);
          db.delete("categories", null, null);
          db.delete("bundles", null, null);
          db.delete("newspaper_radio", null, null);
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          // Runs even when a delete throws, so the open count taken above is always given back.
          closeDatabase();
        }
      }
    }
  }

  /**
   * Checks whether current device is NOOK or not
   *
   * @return <b>True</b>, if NOOK detected
   */
  private static boolean isNookColor() {
    // Exact match of the model string against the list above.
    List<String> nookList = Arrays.asList(NOOK_COLOR);
    return nookList.contains(android.os.Build.MODEL);
  }

  /**
   * NOOK models use the media folder under the system root; every other device uses the app's
   * private files directory.
   */
  public static File getInternalDir() {
    File result;
    if (isNookColor()) {
      result = new File(Environment.getRootDirectory(), NOOK_DATA_DIR_NAME);
    } else {
      result = GApp.sInstance.getFilesDir();
    }
    return result;
  }

  /**
   * External storage is chosen when the requested access is currently possible, or whenever user
   * settings report internal storage as unavailable, even if both flags are false. A top-level
   * folder named after the database on external storage is used if it already exists. Otherwise
   * API 8 and later switch to the app's own external files directory, with the external root as
   * the fallback if that returns null. Example: writeable requested, media mounted, no existing
   * folder, API 19 gives the external files directory plus DB_NAME.
   */
  private static File getStorageDir(boolean writeable) {
    File result;
    if (((writeable) && mExternalStorageWriteable) ||
        (!writeable && mExternalStorageAvailable)
        || !GApp.sInstance.getUserSettings().isInternalStorageAvailable()) {
      result = Environment.getExternalStorageDirectory();
      if (!new File(result, DATA_DIR_NAME).exists())
      {
        if (Build.VERSION.SDK_INT >= 8) {
          result = GApp.sInstance.getExternalFilesDir(null);
        }
      }
      if (result == null) {
        result = Environment.getExternalStorageDirectory();
      }
    } else {
      result = getInternalDir();
    }
    return new File(result, DATA_DIR_NAME);
  }

  public static File getDataDir(boolean writeable) {
    File result;
    result = getStorageDir(writeable);
    // The directory is created only for writeable requests; read-only callers may get a path that
    // does not exist, and the result of mkdirs is not checked.
    if ((result != null) && (writeable && (!result.exists()))) {
      result.mkdirs();
    }
    return result;
  }

  /**
   * The external cache directory is used only when the platform returns one that exists; otherwise
   * the internal cache directory is returned.
   */
  public static File getCacheDir() {
    File result;
    if (Build.VERSION.SDK_INT >= 8) {
      result = GApp.sInstance.getExternalCacheDir();
      if (result != null && result.exists()) {
        return result;
      }
    }
    result = GApp.sInstance.getCacheDir();
    return result;
  }

  public static File getInternalDataDir() {
    return new File(getInternalDir(), DATA_DIR_NAME);
  }

  /**
   * True only when user settings allow internal storage and the internal data folder exists and
   * holds at least one entry.
   */
  public static boolean isInternalContentAvailable() {
    boolean result = false;
    if (GApp.sInstance.getUserSettings().isInternalStorageAvailable()) {
      File dir = getInternalDataDir();
      if (dir != null && dir.exists() && dir.list().length > 0) {
        result = true;
      }
    }
    return result;
  }

  public static long getAvailableSpace(File path) {
    long result = 0l;
    if (path.exists()) {
      StatFs stat = new StatFs(path.getPath());
      // Result is in whole megabytes, rounded down, and the cast to long comes before multiplying
      // so large volumes don't overflow int. Example: 1000 free blocks of 4096 bytes is 4,096,000
      // bytes, divided by 1,048,576 gives 3. A path that doesn't exist yields 0.
      result = ((long) stat.getAvailableBlocks()) * stat.getBlockSize() / (1024l * 1024l);
    }
    return result;
  }

  /**
   * Moves by copying and then deleting, and recurses through directories. It returns true when the
   * original existed and, for a plain file, the copy finished; for a directory the children's
   * results are not folded into the return value.
   */
  public static boolean moveData(File originalFile, File destinationFile) {
    boolean success = false;
    if (originalFile.exists()) {
      if (originalFile.isDirectory()) {
        if (!destinationFile.exists()) {
          destinationFile.mkdir();
        }
        for (String child : originalFile.list()) {
          moveData(new File(originalFile, child), new File(destinationFile, child));
        }
      } else {
        InputStream in = null;
        OutputStream out = null;
        try {
          in = new FileInputStream(originalFile);
          out = new FileOutputStream(destinationFile);
          byte[] buf = new byte[BUFFER_LENGTH];
          int len;
          // read returns -1 at end of stream, which ends the loop.
          while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
          }
        } catch (IOException e) {
          e.printStackTrace();
          // a failed copy keeps the original file
          return success;
        } finally {
          // Both streams are closed here on every path, including the early return in the catch;
          // exceptions raised while closing are discarded.
          try {
            if (in != null) {
              in.close();
            }
            if (out != null) {
              out.close();
            }
          } catch (IOException e) {
          }
        }
      }
      // A directory reaches this line after its children have been handled, and a file only after
      // it has been copied in full.
      originalFile.delete();
      success = true;
    }
    return success;
  }

  /**
   * Depth-first: children are deleted before their parent because File.delete removes only empty
   * directories. A plain file is deleted directly.
   */
  public static void clearData(File dirFile) {
    if (dirFile.isDirectory()) {
      for (String child : dirFile.list()) {
        clearData(new File(dirFile, child));
      }
    }
    dirFile.delete();
  }
}
