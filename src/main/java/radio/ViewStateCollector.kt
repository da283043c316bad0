/*
 * Renders each view state from a flow onto a fragment's views while the lifecycle owner is
 * resumed, restarting collection on each resume. A single when dispatches each state: reset shows
 * a toast and finishes, a section change rebuilds the dot indicator, a buying request builds and
 * opens a player component, new data binds the page preview, and a detected mode installs swipe
 * gesture handling. All writes go through the fragment's binding, view model and fields.
 */
package radio

import android.graphics.drawable.BitmapDrawable
import android.view.GestureDetector
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import callback.OrderDismissCallback
import com.evsanor.pressreader.android.hc.R
import app.di4.AppContainer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import app.model2.PageNavigator
import app.model2.ViewMode
import app.ui.support.hide
import display.DisplayUtils

internal class ViewStateCollector(
    private val lifecycleOwner: LifecycleOwner,
    private val viewStateFlow: Flow<RadioViewState>,
    private val fragment: RadioFragment
) {
    fun collect() = lifecycleOwner.lifecycleScope.launch {
        // Leaving RESUMED cancels the collect block, so states emitted while paused reach no view
        // through this collector.
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            viewStateFlow.collect { render(it) }
        }
    }

    private fun render(viewState: RadioViewState) {
        val logger = logging.Logger.DEFAULT
        logger.tag("processViewState")
        // Logs the state's class simple name, for example "Reset" or "SectionChanged".
        logger.d(viewState::class.java.simpleName)
        when (viewState) {
            RadioViewState.Reset -> {
                // INVISIBLE rather than GONE keeps the toolbar item's layout space when there is
                // no data.
                fragment.binding.radioToolbarToc.visibility =
                    if (fragment.viewModel.radioData == null) View.INVISIBLE else View.VISIBLE
                Toast.makeText(fragment.activity, fragment.getString(R.string.no_radio), Toast.LENGTH_LONG).show()
                // Runs after the toast is shown, so the message appears even though the screen is
                // closing.
                fragment.finishCancelled()
            }
            is RadioViewState.ArticleImageChanged -> {
                // Skipped when the fragment has no preview image; a null bitmap still gets a
                // drawable, but the view is then GONE.
                fragment.articlePreviewImage?.apply {
                    setImageDrawable(
                        BitmapDrawable(resources, viewState.bitmap)
                    )
                    visibility = if (viewState.bitmap == null) View.GONE else View.VISIBLE
                }
            }
            is RadioViewState.SectionChanged -> {
                // Does nothing when the fragment has no view or the section frame is absent.
                fragment.view?.findViewById<View>(R.id.section_frame)?.let { sectionFrame ->
                    sectionFrame.visibility = View.VISIBLE
                    sectionFrame.alpha = 1f
                    sectionFrame.findViewById<TextView>(R.id.section_title)?.text = viewState.section?.title
                    sectionFrame.findViewById<TextView>(R.id.section_subtitle)?.let { subtitle ->
                        subtitle.text = null
                        subtitle.visibility = if (!subtitle.text.isNullOrEmpty()) View.VISIBLE else View.GONE
                    }
                    // Launched in the fragment's own lifecycle scope, not the RESUMED-only
                    // collection scope.
                    fragment.lifecycleScope.launch {
                        OnboardingStateObserver(sectionFrame)
                    }

                    fragment.binding.dotPager.apply {
                        // Dot count is the section's page count, 0 when section or pages is null;
                        // the current item is the playlist's pageCount, also 0 when absent.
                        val pagesCount = viewState.section?.pages?.size ?: 0
                        val currItem = (fragment.viewModel.playlist?.pageCount ?: 0)
                        // Old dots are cleared first so repeated states never accumulate dots;
                        // with zero pages the indicator stays empty.
                        this.removeAllViews()
                        this.dotViews = ArrayList()
                        if (pagesCount == 0) return@apply

                        for (i in 0 until pagesCount) {
                            val params = LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                            // Each dot is 8dp square with 4dp margins per side, so 12 pages take
                            // 12 × 16dp = 192dp of width.
                            params.width = DisplayUtils.dpToPx(8)
                            params.height = DisplayUtils.dpToPx(8)
                            params.leftMargin = DisplayUtils.dpToPx(4)
                            params.rightMargin = DisplayUtils.dpToPx(4)
                            val dotView: View = View(this.context)

                            dotView.layoutParams = params
                            dotView.setBackgroundResource(R.drawable.dot_pager_indicator)
                            // dotViews and the child views stay in the same order, index i for
                            // page i.
                            this.dotViews.add(dotView)
                            this.addView(dotView)
                        }
                        this.gravity = Gravity.CENTER
                        this.orientation = LinearLayout.HORIZONTAL
                        // Set only after every dot exists, so the current item can refer to any of
                        // them.
                        this.currentItem = currItem
                        this.requestLayout()
                    }
                }
            }
            is RadioViewState.IssueBuyingRequired -> {
                val request = viewState.request
                val issueString = request.issueString
                val container = AppContainer.instance()
                // A new component is created for each buying request and replaces the fragment's
                // previous player.
                val player = container.createActivityComponent(fragment.requireActivity())
                fragment.radioPlayer = player
                player.setIssue(request.service, issueString)
                // Dismiss and host callbacks are attached before openIssue so they are in place
                // when the issue opens.
                fragment.radioPlayer?.dismissCallback = OrderDismissCallback(fragment)
                fragment.radioPlayer?.callbacks = RadioPlayerHostBinder(fragment, container)
                fragment.radioPlayer?.openIssue()
            }
            is RadioViewState.ToolbarCurrentPositionLabel -> {
                fragment.binding.radioToolbarCurrentPosition.text = viewState.value
            }
            is RadioViewState.NewRadioData -> {
                // Same visibility rule as Reset, based on whether the view model holds data.
                fragment.binding.radioToolbarToc.visibility =
                    if (fragment.viewModel.radioData == null) View.INVISIBLE else View.VISIBLE
                fragment.pagePreview?.apply {
                    renderer = viewState.pdfController
                    pageSource = viewState.libraryItem
                    issue = viewState.radioData as? PageNavigator ?: PageNavigator()
                    // pageIndex is set to -1 only when an article is present; otherwise the
                    // preview keeps its current pageIndex.
                    viewState.radioItem?.let {
                        pageIndex = -1
                        bindArticle(it)
                    }
                }
                // The loading indicator is hidden even when the fragment has no page preview.
                fragment.binding.radioLoading.hide()
            }
            is RadioViewState.RadioTypeDetected -> {
                val activity = fragment.activity
                // Only ISSUE mode passes true as the listener's first argument.
                val setTestAd = viewState.dataType == ViewMode.ISSUE
                val gl = SwipeGestureListener(
                    setTestAd,
                    SwipeLeftAction(fragment),
                    SwipeRightAction(fragment),
                    SwipeDownAction(fragment),
                    SwipeUpAction(fragment),
                )
                // Each detected mode replaces the switcher's touch listener with a new detector,
                // so only the latest mode's gestures apply.
                val instance = GestureDetector(activity, gl)
                fragment.binding.articlePreviewSwitcher.setOnTouchListener(GestureTouchListener(instance))
            }
        }
    }


}
