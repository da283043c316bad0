/*
 * Resumes update handling from fresh AppUpdateInfo, based on the type last started: 0, also the
 * value before any start, re-shows the downloaded snackbar at install status 11, and 1 restarts
 * the type-1 flow at availability 3.
 */
package app.access

import com.google.android.play.core.appupdate.AppUpdateInfo

class UpdateStateCallback(val handler: AppUpdateHandler) : (AppUpdateInfo) -> Unit {
    override fun invoke(appUpdateInfo: AppUpdateInfo) {
        when (handler.installResultCode) {
            0 -> {
                if (appUpdateInfo.installStatus() == 11) {
                    handler.showDownloadedSnackbar()
                }
            }

            1 -> {
                if (appUpdateInfo.updateAvailability() == 3) {
                    AppUpdateHandler.startUpdate(handler, appUpdateInfo, 1)
                }
            }
        }
    }
}
