package app.tags

import app.access.ErrorCallback
import app.billing.tasks.ServiceHolder
import app.catalog8.CacheSize
import app.catalog8.TagRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import logging.Logger
import subjects.StateSubject

/**
 * The tag (interest) state every TagStore shares: one instance, the loaded tags and the subjects
 * TagStore hands out.
 */
class Dispatchers private constructor() {
    /** The loaded tags (Interest objects). */
    @JvmField
    val tags = ArrayList<Any>()

    @JvmField
    val loadingSubject = StateSubject<Boolean>()

    @JvmField
    val availableSubject = StateSubject<Boolean>()

    @JvmField
    val errorSubject = StateSubject<ErrorCallback<Throwable>>()

    /** A tag was followed or unfollowed: the user's tags are read again. */
    fun dispatch() {
        refresh(this)
    }

    companion object {
        @JvmField
        val INSTANCE = Dispatchers()

        @JvmStatic
        val instance: Dispatchers
            get() = INSTANCE

        /**
         * Reads the user's tags of the current service into [store]'s list; availableSubject then
         * emits true, so follow buttons re-read isSupported. Without a service nothing is read.
         */
        @JvmStatic
        fun refresh(store: Dispatchers) {
            val service = ServiceHolder.getService() ?: return
            store.loadingSubject.onNext(true)
            TagRepository(CacheSize(100)).getUserTags(service, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ list ->
                    store.tags.clear()
                    store.tags.addAll((list as List<*>).filterNotNull())
                    store.loadingSubject.onNext(false)
                    store.availableSubject.onNext(true)
                }, { error ->
                    Logger.e(error)
                    store.loadingSubject.onNext(false)
                    store.errorSubject.onNext(ErrorCallback(error))
                })
        }
    }
}
