/*
 * Shows publication details in Compose, with a header card on tablets and a publication grid
 * otherwise. onAttach gets the view-model factory and an issue opener. onViewCreated sends the
 * selected issue from the arguments, then, while the screen is resumed, turns the view model's
 * effects into downloads, radio openings or back navigation.
 */
package publicationdetails

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.component.AppComponent
import app.component.ComponentHolder
import app.issues2.showHeaderCard
import app.issues2.showPublicationGrid
import app.priralio.NewspaperOpener
import app.theme.Masthead
import app.ui4.BaseFragment
import display.DisplayUtils
import java.util.Date
import kotlinx.coroutines.launch

/**
 * The newer publication details screen, opened from the catalog and category screens with
 * "issue_cid" and "issue_date" (epoch millis, or null).
 */
class PublicationDetailsFragment : BaseFragment() {

    lateinit var viewModelProvider: ViewModelProvider.Factory
    /**
     * The viewModels delegate is lazy and reads viewModelProvider only on first access, so that
     * access must come after onAttach has set the lateinit factory.
     */
    val viewModel: PublicationDetailsViewModel by viewModels { viewModelProvider }
    private lateinit var download: NewspaperOpener

    override fun onAttach(context: Context) {
        super.onAttach(context)
        viewModelProvider = (ComponentHolder.Singleton.instance as AppComponent).viewModelFactoryProvider.get()
        // A new opener is made on each attach, with two no-op lambdas. Only the effect collector
        // below uses it.
        download = NewspaperOpener(requireActivity(), {}, {})
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            // The composition is disposed when the view's lifecycle is destroyed, not the
            // fragment's, so it does not outlive a view torn down on the back stack.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                Masthead {
                    val uiState by viewModel.uiState.collectAsState()
                    // Both layouts get the same state and send actions to the same handler, so
                    // only the layout differs.
                    if (DisplayUtils.isTablet()) showHeaderCard(uiState, viewModel::handleAction)
                    else showPublicationGrid(uiState, viewModel::handleAction)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        // A missing key or a non-Long value gives a null date instead of failing.
        val date = (args.get("issue_date") as? Long)?.let { Date(it) }
        // This runs in each onViewCreated, so a view recreated from the back stack selects the
        // issue again.
        viewModel.handleAction(Event.IssueSelected(args.getString("issue_cid"), date))
        val lifecycleOwner = viewLifecycleOwner
        lifecycleOwner.lifecycleScope.launch {
            // Collection starts on each resume and is cancelled on pause, so effects are handled
            // only while the screen is resumed.
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.effects.collect { effect ->
                    when (effect) {
                        is Effect.DownloadIssue -> download.openNewspaper(
                            effect.cid, effect.date, effect.service, effect.action, effect.openOnReady
                        )
                        // The listen screen opens an issue by its date; without one nothing opens.
                        is Effect.OpenRadio -> effect.date?.let {
                            // Nothing opens while the opener has no observer.
                            download.observer?.openIssue(effect.service, effect.title, effect.cid, it)
                        }
                        is Effect.OnNavigateBack -> activity?.onBackPressed()
                        else -> Unit
                    }
                }
            }
        }
    }
}
