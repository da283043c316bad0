package app.publications.hub

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.catalog.Catalog
import catalog.CatalogManager
import app.events.NavigationItems
import app.reader.toolbar.ServiceFlag
import app.reader.toolbar.ServicePair
import app.factories.AppConfiguration
import app.rx.SubjectHolder
import com.evsanor.pressreader.android.core.Service

/**
 * Tracks the current service's catalog and posts an empty state once its navigation items arrive.
 */
class ServiceStateViewModel(val appConfiguration: AppConfiguration) : ViewModel() {

    val disposables = ax.a_2()

    val isLoading = MutableLiveData<Boolean>()
    val state = MutableLiveData<ViewModelBaseAlt>()

    init {
        isLoading.value = false

        disposables.b(
            SubjectHolder
                .ofType(ServicePair::class.java)
                .i(zw.a_2.a())
                .j {
                    // Only authorized services start a catalog load; other service pairs are
                    // ignored.
                    if (it.first?.isAuthorized == true)
                        loadCatalog(it.first!!)
                }
        )

        disposables.b(
            SubjectHolder
                .ofType(ServiceFlag::class.java)
                .i(zw.a_2.a())
                .j {
                    // Any service flag resets the screen to the empty state.
                    state.postValue(ViewModelBaseAlt.Empty())
                }
        )
    }

    /**
     * Disposing here stops every subscription from posting to a cleared model.
     */
    override fun onCleared() {
        disposables.d()
    }

    fun loadCatalog(service: Service) {
        // A null catalog leaves both state and loading flag unchanged.
        val catalog: Catalog? = CatalogManager.obtainCatalog(service, false)
        catalog?.let {
            if (catalog.hasNewspapers()) {
                val items = NavigationItems(catalog, emptyList())
                // Waits for the navigation items of this catalog, falling back to the empty ones
                val single = hx.h_2(SubjectHolder.ofType(NavigationItems::class.java), items)
                    .j(zw.a_2.a())
                val observer = fx.d_2<NavigationItems> { message, _ ->
                    if (message?.catalog == catalog) {
                        isLoading.value = false
                        state.postValue(ViewModelBaseAlt.Empty())
                    }
                }
                single.d(observer)
                // Kept with the other subscriptions so onCleared disposes this one too.
                disposables.b(observer)
            } else {
                // A catalog without newspapers goes straight to the empty state.
                state.postValue(ViewModelBaseAlt.Empty())
            }
        }
    }
}
