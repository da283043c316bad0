/*
 * Hosts the category screen as a Compose view and carries out the navigation and download actions
 * the view model emits. Dependencies are injected in onAttach, before the view model is first
 * reached. The selected category is read lazily from the arguments. Once the view exists, actions
 * are collected only while the view is resumed, and then the category is sent to the view model.
 */
package app.publications.category

import com.evsanor.pressreader.android.core.RouterFragment
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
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
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity
import app.priralio.NewspaperOpener
import app.theme.Masthead
import app.access.NoOpFragmentActionB
import app.ui4.BaseFragment
import app.publications.di.PublicationsComponent
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class PublicationsCategoryFragment : BaseFragment() {

    @Inject
    lateinit var viewModelProvider: ViewModelProvider.Factory

    /**
     * The factory lambda runs on first access, so viewModel must not be read before onAttach has
     * injected viewModelProvider. Reading it earlier throws for the uninitialized lateinit.
     */
    val viewModel: PublicationsCategoryViewModel by viewModels { viewModelProvider }

    /**
     * The value is null when there are no arguments or no parcelable under "category_type". Below
     * API 33 the untyped read plus the safe cast turns a value of the wrong type into null rather
     * than an exception.
     */
    private val categoryEntity: PublicationCategoryEntity? by lazy {
        arguments?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable("category_type", PublicationCategoryEntity::class.java)
            } else {
                @Suppress("DEPRECATION")
                it.getParcelable<Parcelable>("category_type") as? PublicationCategoryEntity
            }
        }
    }

    lateinit var issueDownloader: NewspaperOpener

    override fun onAttach(context: Context) {
        super.onAttach(context)
        PublicationsComponent.component.inject(this)
        // A new opener is built on every attach, bound to the current activity, with two empty
        // callbacks.
        issueDownloader = NewspaperOpener(
            requireActivity(),
            {},
            {}
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // Disposing the composition with the view tree's lifecycle ties the UI to the
            // fragment's view, not to the fragment itself.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                Masthead {
                    CategoryScreenContent(owner = this@PublicationsCategoryFragment)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewLifecycleOwner = viewLifecycleOwner
        viewLifecycleOwner.lifecycleScope.launch {
            // The collection is cancelled when the view leaves RESUMED and starts again on return,
            // so actions are handled only while the screen is in front.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.actionFlow.collectLatest { action ->
                    when (action) {
                        is CategoryAction.OnCategoryOpen -> {
                            // The same "category_type" key this fragment reads is reused, so the
                            // opened screen can read the category the same way.
                            val args = bundleOf("category_type" to action.categoryEntity)
                            navigator.openPaymentOptions(findParentRouter(), args)
                        }

                        is CategoryAction.OnPublicationOpen -> {
                            (findTargetController() as? RouterFragment)?.let { router ->
                                val args =
                                    bundleOf(
                                        "issue_cid" to action.cid,
                                        "issue_date" to action.date?.time
                                    )
                                val args2 = navigator.fragmentFactory.createIssueFragment(args)
                                router.addChildFragmentWithRandomTag(
                                    args2,
                                    null,
                                    NoOpFragmentActionB
                                )
                            }
                        }

                        is CategoryAction.OnBookOpen -> {
                            // The router may be null here because the cast is passed on unchecked.
                            navigator.openBookDetails(
                                findTargetController() as? RouterFragment,
                                action.bookId
                            )
                        }

                        is CategoryAction.OnPublicationDownloadClick -> {
                            // openNow is false, so the download starts without opening the issue.
                            issueDownloader.openNewspaper(
                                cid = action.cid,
                                date = action.date,
                                publisher = action.service,
                                openButtonType = action.action,
                                openNow = false
                            )
                        }
                    }
                }
            }
        }
        // This runs on every view creation, so the category, which may be null, is sent again each
        // time the view is rebuilt.
        viewModel.handleAction(CategoryEvent.SetCurrentCategory(categoryEntity))
    }

}
