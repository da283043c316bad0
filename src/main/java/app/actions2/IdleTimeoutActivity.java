/*
 * Base activity that keeps the screen awake while the user is active and lets it sleep after an
 * idle timeout. Every touch or key press calls resetIdleTimer, which stamps lastInteractionTime;
 * setKeepScreenOn then sets FLAG_KEEP_SCREEN_ON and posts idleCheck on the shared main handler,
 * and idleCheck either clears the flag once the timeout has elapsed or reposts itself for the time
 * remaining. onPause clears the flag and onResume restores it. onStart and onStop adjust a counter
 * shared through VersionChecker, so the app's first start and last stop record launch and
 * background state in preferences. runWithWifiCheck asks before a download runs over cellular.
 */
package app.actions2;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import app.access.AccessUtilsKt;
import app.access.NetworkUtils;
import app.access.VersionChecker;
import app.di4.AppContainer;
import display.DisplayUtils;
import app.factories.AppSettings;
import app.library.MyLibraryItem;
import app.remote.CommonUtils;
import app.rx.SubjectHolder;
import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.hc.R;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Activity base class that keeps track of the user interaction and sets the
 * "keep screen on" flag if idle timeout has not been reached.
 */

// When this activity is not active anymore the "keep screen on" flag has
// to be removed.
public class IdleTimeoutActivity extends AppCompatActivity {

    /**
     * Touch input counts as interaction; resetting before dispatch keeps the screen awake while
     * the user scrolls or taps.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        resetIdleTimer();
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Subscription to ConnectivityEvent posts, created in onCreate only when connectivity events
     * are enabled and disposed in onDestroy.
     */
    public Disposable eventSubscription;
    /**
     * Static, so it is shared by all activities; ActivityLifecycleObserver writes it on every
     * resume.
     */
    public static Class<?> lastActivityClass = null;
    /**
     * The cellular-download prompt shown by runWithWifiCheck, or null; onPause dismisses it so it
     * does not outlive the visible activity.
     */
    public AlertDialog wifiDialog;
    /**
     * Epoch milliseconds of the last touch or key event; the idle deadline is this value plus
     * getIdleTimeoutMillis().
     */
    public long lastInteractionTime = System.currentTimeMillis();
    /**
     * Mirrors whether FLAG_KEEP_SCREEN_ON is requested, so setKeepScreenOn can skip calls that
     * change nothing.
     */
    public boolean screenOnFlag;
    /**
     * True between onPause and onResume; runWithWifiCheck shows no dialog while it is set.
     */
    public boolean paused;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtains the container with the application context before AppContainer.instance() is
        // used below and in the other lifecycle methods.
        AppContainer.getInstance(getApplicationContext());
        // Every created instance registers its own observer, which unregisters itself when this
        // activity is destroyed.
        getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleObserver(this));
        // Phones are locked to portrait; tablets keep the default orientation unless a subclass
        // overrides shouldForcePortrait.
        if (shouldForcePortrait()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (AppContainer.instance().getAppInfo().readerConfig.connectivityEventsEnabled) {
            // Events are observed on the main thread, so the callback can touch views.
            eventSubscription = SubjectHolder.INSTANCE.ofType(ConnectivityEvent.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CallbackAdapter(0, this)::accept);
        }
    }

    @Override
    public void onDestroy() {
        // Null when connectivity events were disabled during onCreate.
        if (eventSubscription != null) {
            eventSubscription.dispose();
        }
        // A NullPointerException or IllegalStateException thrown during framework destruction is
        // logged under the SuppressedException tag instead of crashing the app.
        try {
            super.onDestroy();
        } catch (NullPointerException | IllegalStateException e) {
            logging.Logger.Tree tree = logging.Logger.DEFAULT;
            tree.tag("SuppressedException");
            tree.e(e);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses count as interaction, like touches.
        resetIdleTimer();
        try {
            // An IllegalStateException from the default key handling is logged, and the key is
            // reported as not handled.
            return super.onKeyDown(keyCode, event);
        } catch (IllegalStateException e) {
            logging.Logger.e(e);
            return false;
        }
    }

    @Override
    public void onPause() {
        // Removes the flag and any pending idleCheck, so a paused activity never holds the screen
        // on.
        setKeepScreenOn(false);
        paused = true;
        if (wifiDialog != null) {
            wifiDialog.dismiss();
            wifiDialog = null;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        AppContainer.instance().getDataStorageNotifier().refreshIfStale();
        supportInvalidateOptionsMenu();

        // The screen stays on if there is a positive idle timeout (only NewspaperView has one) or
        // if the reader config sets keepScreenOn. Because onPause left screenOnFlag false, a true
        // result re-adds the flag and reschedules idleCheck.
        setKeepScreenOn(getIdleTimeoutMillis() > 0 ||
                AppContainer.instance().getAppInfo().readerConfig.keepScreenOn);
    }

    @Override
    public void onStart() {
        // installedVersion acts as a count of started activities shared by all instances; it
        // reaches 1 only when the app goes from no started activity to one.
        VersionChecker checker = VersionChecker.getInstance();
        checker.installedVersion++;
        if (checker.installedVersion == 1) {
            // Marks when this foreground session began, for the long-session check in onStop.
            checker.installedTime = System.currentTimeMillis();
            // app_background is still false at a fresh start only if the previous session never
            // reached onStop with the count at zero, while app_first_run shows there was a
            // previous session; the current version name is then saved as
            // unhandled_crash_app_version.
            if (!checker.settings.getPreferences().getBoolean("app_background", false)
                    && checker.settings.getPreferences().getBoolean("app_first_run", false)) {
                AppSettings settings = checker.settings;
                settings.getPreferences()
                        .edit()
                        .putString("unhandled_crash_app_version", settings.getDeviceInfo().getVersionName())
                        .apply();
            }
            // The first start while app_first_run is unset notifies the session manager; setting
            // the flag keeps this from running again.
            if (!checker.settings.getPreferences().getBoolean("app_first_run", false)) {
                checker.sessionManager.onAppLaunched();
                checker.settings.getPreferences().edit().putBoolean("app_first_run", true).apply();
            }
            // Marks the app as in the foreground until the last onStop sets it back.
            checker.settings.getPreferences().edit().putBoolean("app_background", false).apply();
        }
        AccessUtilsKt.recordLastTime(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

        AccessUtilsKt.recordLastTime(this);

        VersionChecker checker = VersionChecker.getInstance();
        // The guard keeps the counter from going negative if stops outnumber starts.
        if (checker.installedVersion > 0) {
            checker.installedVersion--;
        }
        // A count of zero means no activity of the app is started, so the app has gone to the
        // background.
        if (checker.installedVersion == 0) {
            if (!checker.settings.getPreferences().getBoolean("had_long_session", false)) {
                // A session counts as long when it lasts over 5 * 1000 * 60 = 300000 ms (five
                // minutes). If installedTime is still 0 the duration comes out as 0. Once
                // had_long_session is set, this check is skipped.
                long time = System.currentTimeMillis() - (checker.installedTime == 0L ? System.currentTimeMillis() : checker.installedTime);
                if (time > 5 * 1000 * 60) {
                    checker.settings.getPreferences().edit().putBoolean("had_long_session", true).apply();
                }
            }
            // The next onStart that raises the count from zero reads this to tell a normal exit
            // from an interrupted one.
            checker.settings.getPreferences().edit().putBoolean("app_background", true).apply();
        }
    }

    /**
     * Overridable; true on anything DisplayUtils does not report as a tablet.
     */
    public boolean shouldForcePortrait() {
        return !DisplayUtils.isTablet();
    }

    /**
     * setTheme affects only views created afterwards, so this must run before the layout is
     * inflated. The stored theme is matched against ThemeMode ordinals: LIGHT forces night mode
     * off, DARK forces it on, and any other value follows the system.
     */
    public final void applyTheme() {
        if (AppContainer.instance().getServiceRegistry().isEinkMode()) {
            setTheme(R.style.Theme_Pressreader_Eink);
        } else {
            setTheme(R.style.Theme_Pressreader_Base_DayNight);
        }
        int appTheme = AppContainer.instance().getServiceRegistry().getTheme();
        if (appTheme == AppSettings.ThemeMode.LIGHT.ordinal()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else if (appTheme == AppSettings.ThemeMode.DARK.ordinal()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);

        // The support action bar is null when the theme provides none, so the title is then only
        // set on the window.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public final void setTitle(int titleId) {
        super.setTitle(titleId);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(titleId);
        }
    }

    /**
     * Called on every touch and key event; restarts the idle countdown from now.
     */
    public final void resetIdleTimer() {
        lastInteractionTime = System.currentTimeMillis();
        setKeepScreenOn(getIdleTimeoutMillis() > 0 ||
                AppContainer.instance().getAppInfo().readerConfig.keepScreenOn);
    }

    /**
     * Only NewspaperView has an idle timeout, taken from the postpone-sleep setting; every other
     * activity returns 0, meaning no timeout.
     */
    public final long getIdleTimeoutMillis() {
        if (this instanceof NewspaperView) {
            return AppContainer.instance().getServiceRegistry().getPostponeSleep();
        } else {
            return 0;
        }
    }

    public final void setKeepScreenOn(boolean on) {

        // Calls that repeat the current state return here. So while the screen is already kept on,
        // resetIdleTimer only moves lastInteractionTime, and the idleCheck already posted reads
        // the new time when it runs.
        if (on == screenOnFlag) {
            return;
        }

        screenOnFlag = on;

        CommonUtils.initMainHandler();
        // The pending check and the window flag are cleared first, so every change starts from the
        // same state.
        CommonUtils.mainHandler.removeCallbacks(idleCheck);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (on) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            // With keepScreenOn set in the config the screen stays on with no deadline, so no
            // check is scheduled.
            if (!AppContainer.instance().getAppInfo().readerConfig.keepScreenOn) {
                CommonUtils.initMainHandler();
                // The delay is the time left before the deadline, at least 1 ms. For example, a
                // 600000 ms timeout with the last interaction 10000 ms ago gives 590000 ms; a
                // deadline already passed gives 1 ms.
                CommonUtils.mainHandler.postDelayed(idleCheck,
                        Math.max(1, getIdleTimeoutMillis() + lastInteractionTime - System.currentTimeMillis()));
            }
        }
    }

    /**
     * Self-rescheduling check on the main handler; it stops without reposting once the activity is
     * finishing or the timeout is not positive.
     */
    public final Runnable idleCheck = new Runnable() {
        @Override
        public void run() {

            if (isFinishing() || getIdleTimeoutMillis() <= 0) {
                return;
            }

            CommonUtils.initMainHandler();
            CommonUtils.mainHandler.removeCallbacks(idleCheck);

            if (Math.abs(System.currentTimeMillis() - lastInteractionTime) >= getIdleTimeoutMillis()) {
                // Turning the flag off also leaves screenOnFlag false, so the next interaction
                // turns it back on and schedules this check again.
                setKeepScreenOn(false);
            } else {
                // Interactions since posting moved the deadline forward, so the check is posted
                // again for the remaining time.
                CommonUtils.initMainHandler();
                CommonUtils.mainHandler.postDelayed(idleCheck,
                        Math.max(1, getIdleTimeoutMillis() + lastInteractionTime - System.currentTimeMillis()));
            }

        }
    };

    /**
     * Runs internetAction at once unless a cellular download prompt is due. The prompt needs a
     * visible activity, a non-null issue, no prompt already showing, the prompt not disabled in
     * the download config, a mobile network type on the device, cellular available, and an issue
     * not yet marked sync-pending. When it is shown, the action runs only from its proceed button.
     */
    public final void runWithWifiCheck(final Runnable internetAction, MyLibraryItem issue) {

        if (!isFinishing() && !paused && issue != null) {
            Dialog shownDialog = wifiDialog;
            // If a prompt is already on screen, no second one is made and the action runs
            // immediately.
            if (shownDialog == null || !shownDialog.isShowing()) {
                // A reference to a dialog that is no longer showing is dropped before deciding.
                if (wifiDialog != null) {
                    wifiDialog.dismiss();
                    wifiDialog = null;
                }

                // getNetworkInfo(TYPE_MOBILE) returns null on devices without a mobile network,
                // where there is nothing to warn about.
                if (!AppContainer.instance().getAppInfo().downloadConfig.wifiPromptDisabled
                        && ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
                    if (NetworkUtils.isCellularAvailable() && !issue.isSyncPending) {
                        ContextThemeWrapper context = new ContextThemeWrapper(this, R.style.Theme_Pressreader);
                        final View view = LayoutInflater.from(context).inflate(R.layout.download_using_wifi_only, null);
                        final CheckBox wifiOnly = (CheckBox) view.findViewById(R.id.checkbox);
                        // The checkbox starts from the stored wifi-only setting;
                        // WifiOnlyDialogListener saves its final state on proceed.
                        wifiOnly.setChecked(AppContainer.instance().getServiceRegistry().isDataAccessWifi());

                        AlertDialog.Builder builder = new AlertDialog.Builder(context,
                                R.style.Theme_Pressreader_Info_Dialog_Alert);

                        builder.setTitle(R.string.downloading_large_file);

                        builder.setView(view);

                        // Cancel goes to DialogClickHandler kind 0 with the issue; proceed goes to
                        // WifiOnlyDialogListener, which marks the issue sync-pending and then runs
                        // internetAction.
                        builder.setNegativeButton(R.string.btn_cancel, new DialogClickHandler(0, issue));
                        builder.setPositiveButton(R.string.proceed, new WifiOnlyDialogListener(wifiOnly, issue, internetAction));
                        wifiDialog = builder.create();
                        wifiDialog.show();
                        // Returning keeps the action from also running now.
                        return;
                    }
                }
            }
        }

        // Failures of the action are logged and recorded with the image loader's log instead of
        // propagating to the caller.
        try {
            internetAction.run();
        } catch (Throwable e) {
            logging.Logger.e(e);
            AppContainer.instance().getImageLoader().log(e);
        }
    }

    /**
     * Does nothing here; subclasses may override it.
     */
    public void onConnectionChanged(boolean connected) {
    }

    /**
     * Marker type; only its class is used, to filter SubjectHolder posts in onCreate.
     */
    public static final class ConnectivityEvent {
    }
}
