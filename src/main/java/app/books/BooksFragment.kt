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
import androidx.compose.runtime.setValue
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
import app.component.AppComponent
import catalog3.CatalogTopLevelFilterItem
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.theme.Masthead

class BooksFragment : BaseFragment() {

    @Inject
    lateinit var viewModelProvider: ViewModelProvider.Factory

    /**
     * Resolved lazily, so the factory is read on first access, which must come after injection.
     */
    val viewModel: BooksViewModel by viewModels { viewModelProvider }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection fills viewModelProvider, which must happen before anything touches viewModel,
        // or the lateinit read throws.
        AppComponent.component.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.a_2.b)

            setContent {
                Masthead {
                    // Until the first emission the screen renders the all-default UiState.
                    val uiState by viewModel.uiState.collectAsState(initial = UiState())
                    // rememberSaveable keeps the open filter panel across recreation, unlike plain
                    // remember.
                    var selectedFilter by rememberSaveable {
                        mutableStateOf<CatalogTopLevelFilterItem?>(null)
                    }
                    BooksScreen(
                        uiState = uiState,
                        onCategoryTypeEvent = { viewModel.onCategoryTypeClick(it) },
                        onEntityEvent = { viewModel.onEvent(it) },
                        onCategoryEvent = { viewModel.onCategoryClick(it) },
                        onCategoryItemEvent = { viewModel.onCategoryItemClick(it) },
                        onResume = { viewModel.onResume() },
                        onTrialDownload = { viewModel.onTrialDownload(it) },
                        onOpenNavigation = {
                            AppContainer.instance.getNavigationController()
                                .openSearchEmpty(findParentRouter())
                        },
                        onFinishCancelled = { navigateBack() },
                        onFilterSelected = { item, _ ->
                            selectedFilter = item
                        }
                    )
                    AnimatedVisibility(selectedFilter != null) {
                        // The let gives a non-null item; once dismissed, selectedFilter is already
                        // null, so the exit animation has nothing to draw.
                        selectedFilter?.let { item ->
                            SelectedFilterPanel(
                                item,
                                onDismiss = { selectedFilter = null },
                                onEvent = { viewModel.onEvent(it) }
                            )
                        }
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the view lifecycle, so collection ends when the view is destroyed, even if the
        // fragment lives on.
        viewLifecycleOwner.lifecycleScope.launch {
            // Actions are handled only while resumed; collection is cancelled on pause and
            // restarted on resume.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // collectLatest cancels a still-running handler when a newer action arrives.
                viewModel.actionFlow
                    .collectLatest { action ->
                        when (action) {
                            is BooksUiEvent.CategoryOpen -> {
                                // CategoryOpen opens the feedback form, passing the entity under
                                // "category_type".
                                getNavigator().openFeedbackForm(
                                    findParentRouter(),
                                    bundleOf("category_type" to action.categoryEntity)
                                )
                            }

                            is BooksUiEvent.BookOpen -> {
                                // Book details go through getRouterFragment(), not
                                // findParentRouter() as above.
                                getNavigator().openBookDetails(getRouterFragment(), action.bookId)
                            }

                            else -> {}
                        }
                    }
            }
        }
    }
}
