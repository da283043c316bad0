/*
 * Keeps only the bundles whose group id is wanted and fills each kept bundle's tags with top-rated
 * catalog issues. A bundle covering all newspapers draws from the top newspapers or top magazines
 * preset, chosen by its category. Any other bundle draws from an all-catalog filter narrowed to
 * its cids. Both paths query the session store and rank through sortPublicationsByRate.
 */
package com.evsanor.pressreader.android.core.catalog.bundles

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.createAllFilter
import com.evsanor.pressreader.android.core.catalog.createTopMagazinesFilter
import com.evsanor.pressreader.android.core.catalog.createTopNewspapersFilter
import com.evsanor.pressreader.android.core.catalog.sortPublicationsByRate
import app.di4.AppContainer

class BundleItemsLoader(
    private val service: Service,
    private val bundleIds: List<String?>,
) : Function1<List<Bundle>, List<Bundle>> {
    override fun invoke(list: List<Bundle>): List<Bundle> {
        val filteredList = arrayListOf<Bundle>()
        list.forEach {
            val groupId = it.groupId
            // Kept bundles stay in input order, and a bundle is dropped when its groupId is not in
            // bundleIds.
            if (bundleIds.contains(groupId)) {
                filteredList.add(it)
            }
        }

        filteredList.also { bundles ->
            bundles.forEach { bundle ->
                if (bundle.includesAllNewspapers()) {
                    val tempFilter = when (bundle.category) {
                        Bundle.BundleCategory.Newspaper -> createTopNewspapersFilter(NewspaperFilter.SortOption.Rate)
                        Bundle.BundleCategory.Magazine -> createTopMagazinesFilter(NewspaperFilter.SortOption.Rate)
                        else -> {
                            // Other categories get no filter, so such bundles gain no tags.
                            null
                        }
                    }

                    tempFilter?.also { filter ->
                        filter.setService(service)
                        val catalogIssues = AppContainer.instance.sessionStore.getNewspapers(filter, null)
                        val items: ArrayList<CatalogIssue> = arrayListOf()
                        // This keeps at most 15 issues, ordered by rating and then title.
                        items.addAll(sortPublicationsByRate(catalogIssues).take(15))
                        // Issues are appended to the bundle's existing tags, so the Bundle objects
                        // passed in are changed, and the returned list holds those same objects.
                        bundle.tags.addAll(items)
                    }
                } else if (bundle.cids.isNotEmpty()) {
                    val tempFilter = createAllFilter().apply {
                        sort = NewspaperFilter.SortOption.Rate
                        setService(service)
                        // Null cids are dropped. A bundle that neither includes all newspapers nor
                        // lists cids gets no tags.
                        cids = bundle.cids.filterNotNull()
                    }

                    val catalogIssues = AppContainer.instance.sessionStore.getNewspapers(tempFilter, null)
                    val items: ArrayList<CatalogIssue> = arrayListOf()
                    items.addAll(sortPublicationsByRate(catalogIssues).take(15))
                    bundle.tags.addAll(items)
                }
            }
        }

        return filteredList
    }
}
