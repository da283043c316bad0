/*
 * Shows the publications catalog as a Compose screen inside a fragment and turns navigation events
 * from the view model into fragment navigation. onAttach must run first: it gets the view-model
 * factory from the app component, which the lazy viewModel delegate reads on first access, and it
 * builds the newspaper opener. onViewCreated starts catalog initialisation and collects navigation
 * events only while the view is resumed. onResume marks the local-store button active in the
 * navigation bar.
 */
package app.catalog2

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import app.component.AppComponent
import app.component.ComponentHolder
import app.nav.AppNavigator
import app.nav.NavigationBarManager
import app.priralio.NewspaperOpener
import app.theme.Masthead
import app.ui4.BaseFragment
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class PublicationsCatalogFragment : BaseFragment() {

    /**
     * This is set in onAttach. Reading viewModel before then throws, because the lateinit factory
     * is still unset.
     */
    lateinit var viewModelProvider: ViewModelProvider.Factory
    val viewModel: PublicationsCatalogViewModel by viewModels { viewModelProvider }
    private lateinit var download: NewspaperOpener

    override fun onAttach(context: Context) {
        super.onAttach(context)

        viewModelProvider = (ComponentHolder.Singleton.instance as AppComponent).viewModelFactoryProvider.get()

        download = NewspaperOpener(requireActivity(), {}, {})
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // The composition is disposed when the view tree's lifecycle is destroyed, so it
            // follows the fragment's view rather than the fragment itself.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)

            setContent {
                Masthead {
                    CatalogContent(this@PublicationsCatalogFragment)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        BaseFragment.getNavBarController2().setActiveButton(this, NavigationBarManager.NavigationButtonType.LOCAL_STORE)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val catalogViewModel = viewModel
        // This runs in viewModelScope, so destroying the view does not cancel it, and it starts
        // again each time a new view is created.
        catalogViewModel.viewModelScope.launch {
            initCatalogSuspend(catalogViewModel)
        }

        val lifecycleOwner = viewLifecycleOwner
        val eventFlow = catalogViewModel.eventFlow
        lifecycleOwner.lifecycleScope.launch {
            // Collection stops on pause and restarts on resume. collectLatest cancels a handler
            // still running when a newer event arrives.
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                eventFlow.collectLatest { action: NavigationAction ->
                    when (action) {
                        is NavigationAction.OnCategoryOpen -> navigator.openFeedbackForm(
                            findParentRouter(),
                            bundleOf("category_type" to action.categoryEntity)
                        )

                        is NavigationAction.OnPublicationOpen -> {
                            // If routerFragment is null, the details screen is silently not
                            // opened.
                            val fragment = routerFragment
                            // The date is passed as its time value, or null when the action
                            // carries no date.
                            val args = bundleOf(
                                "issue_cid" to action.cid,
                                "issue_date" to action.date?.time,
                            )
                            fragment?.addChildFragment(navigator.fragmentFactory.newspaperDetails(args))
                        }

                        is NavigationAction.OnBooksCatalogOpen -> {
                            // This branch uses the parent router rather than routerFragment, and
                            // skips navigation when no parent router is found.
                            val fragment = findParentRouter()
                            if (fragment != null) {
                                Bundle()
                                fragment.addChildFragment(navigator.fragmentFactory.booksCatalog())
                            }
                        }

                        is NavigationAction.OpenTabbedSearch -> AppNavigator.openSearchEmpty(
                            navigator, findParentRouter()
                        )

                        is NavigationAction.OnBookOpen -> navigator.openBookDetails(
                            routerFragment,
                            action.bookId
                        )

                        is NavigationAction.OnPublicationDownloadClick -> download.openNewspaper(
                            action.cid, action.date, action.service, action.action, false
                        )
                    }
                }
            }
        }
    }

}
