/*
 * Builds country flag image URLs and opens catalogue paths. loadFlagUrl takes the first service
 * from the data storage notifier, fetches its image base URL and maps it through FlagUrlBuilder
 * for the given country. openCatalogPath turns a newspaper filter and a search query into a short
 * lowercase path and reports it to the lifecycle tracker as a shown catalogue.
 */
package app.catalogue.images

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.di4.AppContainer
import io.reactivex.internal.operators.single.SingleMap
import app.remote.ImageUrlFetcher
import catalog.Country
import collections.CollectionUtils2
import app.adapters.RxFunction as SwitchFunction
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.google.gson.internal.ObjectConstructor as InstanceFactory
import java.util.ArrayDeque
import java.util.Locale
import kotlin.math.min

class CountryFlagRepository : InstanceFactory<Any> {

    fun loadFlagUrl(country: Country): SingleMap<*, *> = SingleMap(
        ImageUrlFetcher.fetchImageUrls(
            CollectionUtils2.first(AppContainer.getInstance().dataStorageNotifier.getServices(true)),
        ),
        SwitchFunction(0, FlagUrlBuilder(this, country)),
    )

    /**
     * Each call hands Gson a new, empty ArrayDeque.
     */
    override fun construct(): Any = ArrayDeque<Any>()

    companion object {
        fun openCatalogPath(fragmentManager: FragmentActivity, catalogFilter: NewspaperFilter?, query: String?) {
            // A null filter gives no slug. An empty or missing category slug falls back to the
            // filter title.
            val categorySlug = when {
                catalogFilter == null -> null
                TextUtils.isEmpty(catalogFilter.category?.slug) -> catalogFilter.title
                else -> catalogFilter.category?.slug
            }

            // For example, slug "News" with query "Sport" gives "/news/filter=sport", and slug
            // "all" with no query gives "/". The result is cut to 100 characters.
            val catalogPath = StringBuilder().apply {
                if ("all" != categorySlug && !categorySlug.isNullOrEmpty()) {
                    append('/')
                    append(categorySlug)
                }
                if (!query.isNullOrEmpty()) {
                    append("/filter=")
                    append(query)
                }
                if (isEmpty()) {
                    append('/')
                }
            }
                .toString()
                .lowercase(Locale.US)
                .let { it.substring(0, min(100, it.length)) }

            AppContainer.getInstance().lifecycleTracker.onCatalogShown(fragmentManager, catalogPath)
        }
    }
}
