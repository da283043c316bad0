package app.notifications

import androidx.core.app.NotificationManagerCompat
import app.di4.AppContainer
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Reports whether the system lets the app post notifications.
 */
object PushNotificationManager {

    /** Reads the system setting off the main thread and hands the answer to [listener] on it. */
    @JvmStatic
    fun observeNotificationsEnabled(listener: (Boolean) -> Unit): Disposable {
        val context = AppContainer.instance().context
        return Observable.fromCallable { NotificationManagerCompat.from(context).areNotificationsEnabled() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { listener(it) }
    }
}
