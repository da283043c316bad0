package app.services

import app.remote.TrialEligibilityLoader
import com.evsanor.pressreader.android.core.Service
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Loads the account status of a service (its trial eligibility, stored on the service) once, and
 * reports back on the main thread. A failed load still reports, with the service unchanged.
 */
object ServiceStatusLoader {

    /** Services whose status has been loaded since the last clear. */
    object Cache {
        private val loaded = HashSet<Long>()

        fun contains(service: Service): Boolean = synchronized(loaded) { service.id in loaded }

        fun add(service: Service) {
            synchronized(loaded) { loaded.add(service.id) }
        }

        fun clear() {
            synchronized(loaded) { loaded.clear() }
        }
    }

    fun load(service: Service?, disposables: CompositeDisposable, callback: (Service?) -> Unit) {
        if (service == null || Cache.contains(service)) {
            callback(service)
            return
        }
        disposables.add(
            TrialEligibilityLoader.loadTrialEligibility(service)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Cache.add(service)
                    callback(service)
                }, {
                    callback(service)
                })
        )
    }
}
