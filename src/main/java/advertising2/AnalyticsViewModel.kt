/*
 * Holds an analytics tracker and a view factory, and when the view model is cleared it calls the
 * tracker's onCancel before disposing every subscription collected here.
 */
package advertising2

import ads.ViewFactory
import analytics3.CompositeAnalyticsTracker
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
class AnalyticsViewModel(private val analyticsService: CompositeAnalyticsTracker,
                         private val advertisementFramework: ViewFactory) : ViewModel() {

    /**
     * After dispose, any disposable added to this composite is disposed immediately.
     */
    private val subscription = CompositeDisposable()

    init {
        // These live data holders are created but never kept
        MutableLiveData<Any>()
        MutableLiveData<Any>()
        MutableLiveData<Any>()
        MutableLiveData<Any>()
    }

    override fun onCleared() {
        analyticsService.onCancel()
        subscription.dispose()
    }

}
