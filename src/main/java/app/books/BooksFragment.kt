/*
 * Shows the books catalog as a Compose screen inside a fragment. Dependencies are injected in
 * onAttach, and the view model's factory reads them lazily on first use. The composition collects
 * viewModel.uiState into BooksScreen, and each callback it passes wraps this fragment. A chosen
 * filter is kept as local saveable state that toggles a panel. Navigation runs apart from the UI:
 * onViewCreated collects viewModel.actionFlow while resumed and turns each action into a navigator
 * call.
 */
package app.books

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.ui4.BaseFragment
import app.di4.AppContainer
import app.nav.AppNavigator
import app.component.AppComponent
import app.component.ComponentHolder
import catalog3.CatalogTopLevelFilterItem
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.theme.Masthead
import androidx.compose.material.Scaffold
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import app.catalog.CatalogListItem
import app.paging.PagingState
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

class BooksFragment : BaseFragment() {

    /**
     * Set by AppComponent.inject in onAttach, so it is ready before the first read of viewModel in
     * onCreateView or onViewCreated.
     */
    @Inject
    lateinit var viewModelProvider: ViewModelProvider.Factory

    /**
     * The factory lambda runs only on first access, which must come after onAttach; otherwise
     * viewModelProvider is still uninitialized and throws.
     */
    val viewModel: BooksViewModel by viewModels { viewModelProvider }

    override fun onAttach(context: Context) {
        // The holder's instance is cast to AppComponent, so injection requires that component to
        // be installed there.
        super.onAttach(context)
        (ComponentHolder.Singleton.instance as AppComponent).inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // The composition is disposed with the fragment's view, not the fragment, so each
            // onCreateView builds a fresh one.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)

            setContent {
                Masthead {
                    // Until the flow emits, the screen shows the default UiState, with no filters
                    // and an empty categories list.
                    val uiState by viewModel.uiState.collectAsState(initial = UiState())
                    // Kept in rememberSaveable, so it survives recomposition and, where the value
                    // can be saved, recreation. It is null while no panel is shown.
                    val selectedFilter = rememberSaveable {
                        mutableStateOf<CatalogTopLevelFilterItem?>(null)
                    }
                    // Each callback builds a new wrapper around this fragment on every call. The
                    // Offset passed with a chosen filter is dropped, and onRefresh opens the empty
                    // search screen.
                    BooksScreen(
                        state = uiState,
                        booksProvider = CategorySelectedHandler(this@BooksFragment),
                        flowBooksProvider = { GetCategoryLambda(this@BooksFragment)(it) as Flow<List<CatalogListItem>> },
                        onCategoryClick = { ReadyToLoadMoreAltLambda(this@BooksFragment)(it) },
                        onSeeAll = { ReadyToLoadMoreLambda(this@BooksFragment)(it) },
                        onCategoryExpand = { LoadMoreLambda(this@BooksFragment)(it) },
                        onFilterSelected = { item, _ ->
                            selectedFilter.value = item
                        },
                        onBack = { finishCancelled() },
                        onRefresh = { AppNavigator.openSearchEmpty(navigator, findParentRouter()) },
                        onEvent = { ActionDispatchLambda(this@BooksFragment)(it) }
                    )
                    AnimatedVisibility(selectedFilter.value != null) {
                        // Once dismissed, selectedFilter is already null, so the exit animation has
                        // nothing to draw.
                        SelectedFilterPanel(selectedFilter, this@BooksFragment)
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the view lifecycle, so collection stops when the view is destroyed.
        // repeatOnLifecycle restarts it on each resume and cancels it on pause, so actions are not
        // collected here while paused.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // collectLatest cancels the handling of an earlier action when a newer one
                // arrives. Any event other than the two below falls to else and is ignored.
                viewModel.actionFlow
                    .collectLatest { action ->
                        when (action) {
                            is BooksUiEvent.OnCategoryOpen -> {
                                // OnCategoryOpen opens the feedback form, passing the entity under
                                // "category_type".
                                navigator.openFeedbackForm(
                                    findParentRouter(),
                                    bundleOf("category_type" to action.categoryEntity)
                                )
                            }

                            is BooksUiEvent.OnBookOpen -> {
                                // Book details go through routerFragment, not
                                // findParentRouter() as above.
                                navigator.openBookDetails(routerFragment, action.bookId)
                            }

                            else -> {}
                        }
                    }
            }
        }
    }
}

/**
 * The books catalog: the title bar over the category sections. booksProvider gives a section's
 * paging state, flowBooksProvider its items; the three category callbacks ask for more items.
 */
@Composable
fun BooksScreen(
    modifier: Modifier = Modifier,
    state: UiState,
    booksProvider: (PublicationCategoryType) -> StateFlow<PagingState>,
    flowBooksProvider: (PublicationCategoryType) -> Flow<List<CatalogListItem>>,
    onCategoryClick: (PublicationCategoryType) -> Unit,
    onSeeAll: (PublicationCategoryType) -> Unit,
    onCategoryExpand: (PublicationCategoryType) -> Unit,
    onFilterSelected: (CatalogTopLevelFilterItem, Offset) -> Unit,
    onBack: () -> Unit,
    onRefresh: () -> Unit,
    onEvent: (CatalogEvent) -> Unit,
) {
    // The same ScaffoldState goes to both Scaffold and TitleContent, so the top bar and the
    // scaffold share one state.
    val scaffoldState = rememberScaffoldState()
    // contentPadding from Scaffold is passed to CatalogContent so the category list sits below the
    // top bar.
    Scaffold(
        scaffoldState = scaffoldState,
        topBar = { TitleContent(scaffoldState, onBack, onRefresh) },
    ) { contentPadding ->
        CatalogContent(
            contentPadding, modifier, state, onFilterSelected, flowBooksProvider, booksProvider,
            onCategoryClick, onSeeAll, onEvent, onCategoryExpand
        )
    }
}
