/*
 * Holds the context, preferences and service manager that the download task reads, and builds the
 * Completable that runs the task on the IO scheduler. scheduleDownload disposes any earlier
 * subscription before starting a non-forced run, so only the latest scheduled run is kept.
 * createDownloadObservable lets callers run it themselves, for example with forceRefresh set.
 */
package app.resources

import android.content.Context
import android.content.SharedPreferences
import app.factories.DeviceInfo
import com.evsanor.pressreader.android.core.ServiceManager
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import logging.Logger

class ResourceUrlDownloader(val context: Context, info: DeviceInfo, val serviceManager: ServiceManager) {

    private val TAG = ResourceUrlDownloader::class.java.simpleName

    val preferences: SharedPreferences

    private var downloadDisposable: Disposable? = null

    /**
     * Stores the current device version under LAST_TIME_CHECKED_VERSION whenever it differs from
     * the saved one; an empty saved value counts as different.
     */
    init {
        preferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)

        val lastDeviceVersion = info.versionInfo
        val savedVersion = preferences.getString(LAST_TIME_CHECKED_VERSION, "")
        if (savedVersion != lastDeviceVersion) {
            preferences.edit().putString(LAST_TIME_CHECKED_VERSION, lastDeviceVersion).apply()
        }
    }

    fun scheduleDownload() {

        // Disposing flips the task's isDisposed checks, so an earlier run stops at its next check.
        downloadDisposable?.dispose()

        downloadDisposable = createDownloadObservable(false)
                .subscribe({ }, { error ->
                    Logger.setTag(TAG)
                    Logger.e(error)
                })
    }

    /**
     * Nothing runs until the Completable is subscribed; each subscription runs the task again and
     * completes without an error.
     */
    fun createDownloadObservable(forceRefresh: Boolean): Completable {
        return Completable.create(ResourceDownloadTask(this, forceRefresh))
                .subscribeOn(Schedulers.io())
    }

    companion object {

        private val LAST_TIME_CHECKED_VERSION = "LAST_TIME_CHECKED_VERSION"
        private val SHARED_PREFS_NAME = "resource_url_downloader_settings"
    }
}
