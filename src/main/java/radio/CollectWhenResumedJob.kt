/*
 * Renders radio player events onto the radio fragment's views while its lifecycle owner is
 * resumed. CollectWhenResumedJob starts a new CollectViewStateJob each time the owner reaches
 * RESUMED. That job passes every event of the flow to one RenderViewStateJob. The renderer
 * switches on the event type and writes to the fragment's binding: play and speed icons, the
 * buffering indicator, the progress maximum, timeline visibility and, on an article change, the
 * toolbar title or masthead plus the preview switcher's next page. Collection is cancelled
 * whenever the owner drops below RESUMED, so events are only rendered while the fragment is
 * resumed.
 */
package radio

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.ui.support.hide
import app.ui.support.show
import com.bumptech.glide.Glide
import com.evsanor.pressreader.android.hc.R
import imaging.ImageLoadListener
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import logging.Logger
import transition.NoTransition
import transition.SlideDown
import transition.SlideLeft
import transition.SlideRight
import transition.SlideUp
import util.isTabletSize
import util.isValidUrl

class CollectWhenResumedJob(
    private val lifecycleOwner: LifecycleOwner,
    private val flow: Flow<RadioPlayerEvent>,
    private val fragment: RadioFragment
) {

    /**
     * Suspends until the owner is destroyed. The block is cancelled on each pause and launched
     * again on each resume, so a fresh collector subscribes every time.
     */
    suspend operator fun invoke() {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            CollectViewStateJob(
                flow = flow,
                fragment = fragment
            ).invoke()
        }
    }

    class CollectViewStateJob(
        private val flow: Flow<RadioPlayerEvent>,
        private val fragment: RadioFragment
    ) {

        /**
         * collectLatest cancels a render still in progress when a newer event arrives, so only the
         * most recent state is sure to finish.
         */
        suspend fun invoke() {
            // One renderer is reused for every event of this collection; it holds only the
            // fragment and reads the binding anew per event.
            val render = RenderViewStateJob(fragment)
            flow.collectLatest { render(it) }
        }

        class RenderViewStateJob(private val fragment: RadioFragment) {

            suspend operator fun invoke(
                viewState: RadioPlayerEvent,
            ) {
                // The tag is set before each debug line, and the event's class name is what gets
                // logged.
                Logger.tag("processViewState")
                Logger.debug(viewState::class.java.simpleName)
                val binding = fragment.binding
                viewState.run {
                    when (this) {
                        is RadioPlayerEvent.PlaybackState -> {
                            // While playing, the button shows pause, so it always offers the
                            // opposite of the current state.
                            val drawable = if (this.isPlaying) {
                                R.drawable.ic_pause_white_24dp
                            } else {
                                R.drawable.ic_play_arrow_white_24dp
                            }
                            binding.playbackControlPlay.setImageResource(drawable)
                        }
                        is RadioPlayerEvent.Buffering -> {
                            val isBuffering = this.isBuffering
                            // The status indicator and the play button swap places; INVISIBLE
                            // keeps their space, so the controls do not shift while buffering
                            // toggles.
                            binding.playbackControlStatus.visibility =
                                if (isBuffering) View.VISIBLE else View.INVISIBLE
                            binding.playbackControlPlay.visibility =
                                if (isBuffering) View.INVISIBLE else View.VISIBLE
                        }
                        is RadioPlayerEvent.Duration -> this.value.also { binding.radioPlaybackProgress.max = it }
                        is RadioPlayerEvent.TimelineState -> {
                            // GONE, unlike the buffering case, removes the timeline from layout
                            // entirely when disabled.
                            binding.radioPlaybackContainer.visibility =
                                if (this.isEnabled) View.VISIBLE else View.GONE
                        }
                        is RadioPlayerEvent.PlaybackRateChanged -> {
                            // 50 maps to ic_05x, 100 to ic_10x and 150 to ic_15x; any other value,
                            // for example 200 or 75, falls through to ic_20x.
                            val drawable = when (value) {
                                50 -> {
                                    R.drawable.ic_05x
                                }
                                100 -> {
                                    R.drawable.ic_10x
                                }
                                150 -> {
                                    R.drawable.ic_15x
                                }
                                else -> {
                                    R.drawable.ic_20x
                                }
                            }
                            binding.playbackControlSpeed.setImageResource(drawable)
                        }
                        is RadioPlayerEvent.ArticleChanged -> {
                            val article = event.article
                            val reason = event.reason
                            // Without a transition the current view is refreshed in place
                            val nextView = if (reason == NoTransition) {
                                binding.articlePreviewSwitcher.currentView
                            } else {
                                binding.articlePreviewSwitcher.nextView
                            }

                            val title = if (article.imageUrl.isNotEmpty()) {
                                article.imageUrl
                            } else {
                                article.article?.thumbnail?.text?.takeIf { it.isNotEmpty() }
                                    ?: article.title
                            }

                            binding.radioToolbarTitle.text = title
                            // Tablet-sized screens use the white masthead image, other screens use
                            // the colour one.
                            val masthead = if (fragment.requireContext().isTabletSize) {
                                article.whiteImageUrl
                            } else {
                                article.colorImageUrl
                            }

                            // A valid URL replaces the text title with the masthead image; if
                            // Glide fails to load it, the error goes to ToolbarUpdater through
                            // errorCallback.
                            if (masthead.isValidUrl()) {
                                binding.radioToolbarMasthead.apply {
                                    show()
                                    binding.radioToolbarTitle.hide()
                                    Glide.with(this).load(masthead).listener(ImageLoadListener<Drawable>().apply {
                                        errorCallback = ToolbarUpdater(fragment)
                                    }).into(this)
                                }
                            } else {
                                // Without a usable masthead URL, the text title is shown and the
                                // image hidden, so exactly one of the two is visible.
                                with(binding) {
                                    radioToolbarTitle.show()
                                    radioToolbarMasthead.hide()
                                }
                            }

                            // If the switcher has no view to fill, the title is skipped and
                            // articlePreviewImage becomes null.
                            nextView?.findViewById<TextView>(R.id.article_preview_title)?.text = article.title
                            // The preview image is cleared and hidden, then stored on the fragment
                            // so other code can reach the view that now belongs to this article.
                            fragment.articlePreviewImage =
                                nextView?.findViewById<ImageView>(R.id.article_preview_image)?.also { view ->
                                    view.setImageBitmap(null)
                                    view.visibility = View.GONE
                                }
                            // Skipped when pagePreview is null; updateFog runs only when the
                            // preview has a drawable with a positive intrinsic height, so a
                            // missing or empty image leaves it alone.
                            fragment.pagePreview?.apply {
                                bindArticle(article)
                                val imageViewHeight = pagePreview.drawable?.intrinsicHeight
                                imageViewHeight?.takeIf { height -> height > 0 }
                                    ?.let {
                                        updateFog()
                                    }
                            }

                            // The animations must be set before showNext to apply to this swap. A
                            // reason that is none of the four slides keeps whatever animations
                            // were set last.
                            if (reason != NoTransition) {
                                with(binding.articlePreviewSwitcher) {
                                    if (reason == SlideLeft) {
                                        // Left and right slides use the activity as context and
                                        // the 750ms animations; up and down use the switcher's own
                                        // context.
                                        setInAnimation(fragment.activity, R.anim.slide_left_in_750ms)
                                        setOutAnimation(fragment.activity, R.anim.slide_left_out_750ms)
                                    } else if (reason == SlideRight) {
                                        setInAnimation(fragment.activity, R.anim.slide_right_in_750ms)
                                        setOutAnimation(fragment.activity, R.anim.slide_right_out_750ms)
                                    } else if (reason == SlideUp) {
                                        setInAnimation(context, R.anim.slide_up_in)
                                        setOutAnimation(context, R.anim.slide_up_out)
                                    } else if (reason == SlideDown) {
                                        setInAnimation(context, R.anim.slide_down_in)
                                        setOutAnimation(context, R.anim.slide_down_out)
                                    }
                                }
                                // Brings in nextView, which was filled above, so the article
                                // appears with its title already set.
                                binding.articlePreviewSwitcher.showNext()
                            }
                            binding.dotPager.setCurrentItem(fragment.viewModel.playlist?.pageCount ?: 0)
                        }
                    }
                }
            }
        }
    }
}
