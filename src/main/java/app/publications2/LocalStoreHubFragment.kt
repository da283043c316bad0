/*
 * A router fragment that hosts either a catalog screen or a publications screen as its root child,
 * chosen by the catalog configuration. It also routes filter requests from its children to search
 * or list screens. A ServiceStateViewModel is built in onCreateView from the factory fetched in
 * onAttach; it drives two observers and loads the catalog when a service is current. A back-stack
 * listener, added in onViewCreated and removed in onDestroyView, strips search screens when the
 * callback reports this fragment.
 */
package app.publications2

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.billing.tasks.ServiceHolder
import app.catalog2.PublicationsCatalogFragment
import app.di4.AppComponent2
import app.di4.AppContainer
import app.di4.ComponentHolderFactory
import app.fragments.FragmentCallbacks
import logging.Logger
import app.nav.AppNavigator
import app.nav.NavigationBarManager
import app.publications.hub.ServiceStateViewModel
import app.ui4.BaseFragment
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.hc.R

class LocalStoreHubFragment : RouterFragment(),
    BasePublicationsFragment.FilterRequestListener {

    /**
     * True when the arguments contain the IS_HOME key at all, whatever its value, or when the
     * configured condition fails. For example, with no key, feature flags on and subscriptions
     * off, the condition holds and isHome is false. Turning feature flags off makes it true. The
     * value is computed once, at construction.
     */
    val isHome = !(!argumentsOrEmpty.containsKey("IS_HOME") &&
            AppContainer.get().appConfiguration.let {
                it.featureFlags.isEnabled &&
                        (!it.subscription.enabled || it.trial.eligible)
            })

    /**
     * Search opens with its last flag set only when the filter has neither search text nor cids.
     */
    override fun onFilterSelected(filter: NewspaperFilter) {
        val hasFilter = filter.searchText != null || !filter.cids.isEmpty()
        AppNavigator.openSearch(navigator, this, false, filter, !hasFilter)
    }

    override fun navigateWithFilter(filter: NewspaperFilter, listView: View?) {
        // Unlike onFilterSelected, category ids also count as a filter here. The when takes the
        // first match, so search text wins even for a book filter, and a book filter opens the
        // books list only when it has no category.
        val cmnt = filter.searchText != null || !filter.cids.isEmpty() || !filter.categoryIds.isEmpty()
        when {
            filter.searchText != null -> navigator.openNewOrderByDate(routerFragment, filter.searchText, null)
            filter.itemType == CatalogIssue.ItemType.Book && filter.category == null -> navigator.openBooksList(this, filter, false)
            else -> AppNavigator.showPublicationsList(navigator, this, filter, cmnt, !cmnt)
        }
    }

    lateinit var viewModel: ServiceStateViewModel
    lateinit var viewModelProvider: ViewModelProvider.Factory
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This must run before onCreateView, which builds the view model from this factory. The
        // cast expects the component to be an AppComponent2.
        viewModelProvider = (ComponentHolderFactory.component as AppComponent2).viewModelFactoryProvider.get()
    }

    val fragmentListener = FragmentCallbacks().apply {
        // Ignores back-stack changes reported for any fragment other than this one.
        callback = { _, fragment ->
            if (fragment == this@LocalStoreHubFragment) {
                // Pops child screens until every search screen on the stack is gone
                var searchCount = childFragments.count { it is SearchFragment }
                // The count is taken once up front and drops only when a search screen is about to
                // be popped, so screens above a search screen are popped too. For example, [A, S1,
                // B, S2, C] pops C, S2, B and S1, leaving [A].
                while (searchCount > 0) {
                    if (childFragments.last() is SearchFragment) {
                        searchCount--
                    }
                    // A failed pop ends the loop, which would otherwise keep running with
                    // searchCount still positive.
                    try {
                        popChildFragment()
                    } catch (e: Exception) {
                        Logger.debug(e)
                        break
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
        // The view model is scoped to this fragment's own store, so it outlives view recreation.
        // Both observers follow the view lifecycle and stop with it.
        viewModel = ViewModelProvider(viewModelStore, viewModelProvider)[ServiceStateViewModel::class.java]
        viewModel.state.observe(viewLifecycleOwner, FunctionObserver(IssueActionHandler(this)))
        viewModel.isLoading.observe(viewLifecycleOwner, FunctionObserver(LoadingVisibilityFunction(this)))

        return inflater.inflate(R.layout.local_store_hub, container, false) as ViewGroup
    }

    override fun onDestroyView() {
        // Pairs with the add in onViewCreated, so each view registers the listener only for its
        // own lifetime.
        findRouterFragment()?.removeOnBackStackChangedListener(fragmentListener)
        super.onDestroyView()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the permission result to the first PublicationsFragment child, if one exists.
        // Other children do not receive it.
        getChildFragmentManager().fragments.find { it is PublicationsFragment }?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        // Highlights HOME or LOCAL_STORE in the navigation bar on every resume, following isHome.
        if (isHome) {
            BaseFragment.getNavBarController2().setActiveButton(this, NavigationBarManager.NavigationButtonType.HOME)
        } else {
            BaseFragment.getNavBarController2().setActiveButton(this, NavigationBarManager.NavigationButtonType.LOCAL_STORE)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Children already exist after state restore, so the root screen is built only on first
        // creation. The arguments bundle, or a fresh one when there are none, gets IS_HOME written
        // into it and is then handed to the child.
        if (!hasChildFragments()) {
            val arguments = arguments ?: Bundle()
            val fragment: BaseFragment = when {
                // Catalog enabled gives the catalog screen; otherwise the publications screen is
                // used. Both receive the same IS_HOME value.
                viewModel.appConfiguration.catalog.enabled -> {
                    arguments.putBoolean("IS_HOME", isHome)
                    PublicationsCatalogFragment().apply {
                        setArguments(arguments)
                    }
                }
                else -> {
                    arguments.putBoolean("IS_HOME", isHome)
                    arguments.putString("product_id", arguments.getString("product_id"))
                    PublicationsFragment().apply {
                        setArguments(arguments)
                    }
                }
            }
            resetChildFragment(fragment)
        }
        findRouterFragment()?.addOnBackStackChangedListener(fragmentListener)
        // Catalog loading starts only if a service is current at this point; with none, nothing is
        // loaded here.
        ServiceHolder.current()?.let { service ->
            viewModel.loadCatalog(service)
        }
    }

    companion object{
        const val INITIAL_COUNT = 0
    }
}
