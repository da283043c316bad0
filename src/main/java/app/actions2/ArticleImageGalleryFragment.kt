/*
 * Shows a list of image URLs as a full-screen ViewPager gallery with an automatic slideshow and a
 * control bar that fades in and out. ImagePagerAdapter inflates one page per URL, starts each
 * image load on the ImageTasks executor and keeps the page the pager last reported as primary. The
 * slideshow runs on one main-thread Handler. checkReadyRunnable polls every 200 ms until the
 * current page's image has a drawable, then schedules readyRunnable, which slides forward through
 * navigateArticle and slideGallery and starts polling again. A single tap on an image cancels both
 * runnables and toggles the control bar. bindView must run before either runnable is used, since
 * checkReadyRunnable is assigned there.
 */
package app.actions2

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import analytics3.CompositeAnalyticsTracker
import app.ui3.applyTopAndBottomWindowInsets
import app.ui4.BaseBindingFragment
import app.util.ViewHelpers
import app.catalogue.images.ImageRequest
import images.ImageTasks
import app.reader2.MediaItem
import app.di4.AppContainer
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.newspaperview.databinding.ArticleImageGalleryBinding
import com.evsanor.pressreader.android.view.TouchImageView

internal class ArticleImageGalleryFragment : BaseBindingFragment<ArticleImageGalleryBinding>() {

    /**
     * Assigned in bindView. readyRunnable and the tap listener use it, so reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    internal lateinit var checkReadyRunnable: Runnable
    /**
     * Bound to the main looper, so every posted runnable runs on the UI thread and can touch the
     * pager and its views.
     */
    internal val handler = Handler(Looper.getMainLooper())
    /**
     * Passed unchanged to every ImageRequest. It is not the position of the page being loaded.
     */
    @JvmField var initialPosition: Int = 0
    /**
     * Sets the navigation bounds. With pageCount 5, forward moves stop at item 4. With 0, the
     * slideshow check "currentItem < -1" is never true, so nothing advances.
     */
    @JvmField var pageCount: Int = 0
    /**
     * Null when the fragment has no arguments or the key is absent.
     */
    val resourceIds: ArrayList<String>? by lazy {
        arguments?.getStringArrayList("resource_ids")
    }

    /**
     * These three fall back to an empty string when arguments or the key are missing. The adapter
     * passes them to the analytics tracker.
     */
    internal val issueDate by lazy {
        arguments?.getString("NEWSPAPER_DATE") ?: ""
    }
    internal val issueSlug by lazy {
        arguments?.getString("NEWSPAPER_SLUG") ?: ""
    }

    internal val issuePage by lazy {
        arguments?.getString("NEWSPAPER_PAGE") ?: ""
    }
    private val analytics = AppContainer.instance().lifecycleTracker

    // The slideshow step: shows the next image and checks again once it has loaded. It stops at
    // the last image.
    internal val readyRunnable = Runnable {
        if (binding.articleGallery.currentItem < pageCount - 1) {
            navigateArticle(1)
            // The slide takes 750 ms and the next image may still be loading, so polling starts
            // again instead of waiting a fixed time.
            handler.postDelayed(checkReadyRunnable, 200L)
        }
    }

    companion object {
        /**
         * Animates an int from 0 to the pager width over 750 ms and turns each frame's increase
         * into a fake drag. For example, with a width of 1080 and frames at 0, 120 and 300,
         * slideRight drags by -120 and then -180. The drags add up to one full page width, so
         * endFakeDrag settles on the neighbouring page.
         */
        fun slideGallery(pager: ViewPager, slideRight: Boolean) {
            // The update listener captures this and keeps the previous animated value, so each
            // frame drags only by the difference.
            var lastX = 0
            val advX = pager.width
            val valueAnim = ValueAnimator.ofInt(0, advX)
            valueAnim.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}
                // Only a completed slide notifies the adapter's observers. A cancelled slide just
                // ends the fake drag.
                override fun onAnimationEnd(animation: Animator) {
                    pager.endFakeDrag()
                    pager.adapter?.notifyDataSetChanged()
                }

                override fun onAnimationCancel(animation: Animator) {
                    pager.endFakeDrag()
                }

                override fun onAnimationStart(animation: Animator) {}
            })
            valueAnim.setInterpolator(AccelerateDecelerateInterpolator())
            valueAnim.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animation: ValueAnimator) {
                    val x = animation.animatedValue as Int
                    val diffX = x - lastX
                    lastX = x
                    pager.beginFakeDrag()
                    // A negative offset moves content left and brings in the next page, so
                    // slideRight negates the delta.
                    pager.fakeDragBy((diffX * (if (slideRight) -1 else 1)).toFloat())
                }
            })
            valueAnim.duration = 750
            // Begun before start() so the first update frame already has a drag in progress to
            // move.
            pager.beginFakeDrag()
            valueAnim.start()
        }
    }

    override fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> ArticleImageGalleryBinding = GalleryBindingInflater

    override fun bindView(viewBinding: ArticleImageGalleryBinding) {
        // The slideshow waits until the shown image has loaded, then moves on after 3000 ms.
        checkReadyRunnable = Runnable {
            val adapter = binding.articleGallery.adapter as? ImagePagerAdapter
            val image = adapter?.currentView?.findViewById<TouchImageView>(R.id.image)
            if (image?.drawable != null) {
                handler.removeCallbacks(readyRunnable)
                handler.postDelayed(readyRunnable, 3000L)
            } else {
                handler.postDelayed(checkReadyRunnable, 200L)
            }
        }

        viewBinding.playbackControlPrev.setOnClickListener(ViewClickListener(0, this))
        viewBinding.playbackControlNext.setOnClickListener(ViewActionListener(0, this))
        viewBinding.playbackControlPlay.setOnClickListener(ViewClickListener2(0, this, viewBinding.playbackControlPlay))
        val rootView = viewBinding.galleryFrame
        rootView.viewTreeObserver.addOnGlobalLayoutListener(
            LayoutListener(
                viewBinding,
                this
            )
        )
        // The inflater does not require dialogBackground or ivClose. If either is absent from the
        // layout, the safe calls leave it without a listener.
        viewBinding.dialogBackground?.setOnClickListener(ActionClickListener(0, this))
        // ClickHandler action 0 calls requireActivity().onBackPressed(), so this close button acts
        // like the back key.
        viewBinding.ivClose?.setOnClickListener(ClickHandler(0, this))

        rootView.applyTopAndBottomWindowInsets()
    }

    internal fun toggleControlsVisibility() {
        // Only an alpha of exactly 1f counts as visible. A tap during a fade, say at alpha 0.4,
        // counts as hidden, jumps to 0 and fades in to 1.
        val isVisible = binding.playbackControlBar.alpha == 1f
        ObjectAnimator.ofFloat(
            binding.playbackControlBar,
            "alpha",
            if (isVisible) {
                1f
            } else {
                0f
            },
            if (isVisible) {
                0f
            } else {
                1f
            }
        ).setDuration(500).start()
    }

    // dir is -1 for the previous image and 1 for the next one
    fun navigateArticle(dir: Int) {
        // Values of dir other than -1 and 1 do nothing. At the first or last page the call returns
        // without animating. currentItem changes only when the fake drag ends.
        val pager = binding.articleGallery
        val currentItem = pager.currentItem
        when (dir) {
            -1 -> {
                if (currentItem == 0) return
                slideGallery(pager, false)
            }
            1 -> {
                if (currentItem == pageCount - 1) return
                slideGallery(pager, true)
            }
        }
    }

    /**
     * currentView is null until the pager first calls setPrimaryItem. Until then,
     * checkReadyRunnable finds no image and keeps polling.
     */
    class ImagePagerAdapter(private val fragment: ArticleImageGalleryFragment, private val imageUrls: ArrayList<String>) : androidx.viewpager.widget.PagerAdapter() {
        var currentView: View? = null

        override fun getCount(): Int = imageUrls.size

        /**
         * The inflated page is added to the parent and returned as its own key, which the identity
         * check in isViewFromObject() relies on.
         */
        override fun instantiateItem(parent: ViewGroup, position: Int): Any {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.article_image, parent, false)
            parent.addView(view)
            val imageView = view.findViewById<TouchImageView>(R.id.image)
            // Each page gets its own listener bound to the fragment, so a tap on any page stops
            // the slideshow.
            imageView.setOnDoubleTapListener(DoubleTapListener(fragment))
            val size = imageUrls.size

            // These events fire when a page is instantiated, which the ViewPager may do before the
            // page is shown or more than once. Because of else-if, a gallery with one image
            // reports only "firstStart".
            if (position == 0) {
                CompositeAnalyticsTracker.checkIssueArgs(
                    MediaItem.MediaType.imageGallery,
                    "firstStart",
                    fragment.issueDate,
                    fragment.issueSlug,
                    fragment.issuePage
                )
            } else if (position == (size - 1)) {
                CompositeAnalyticsTracker.checkIssueArgs(
                    MediaItem.MediaType.imageGallery,
                    "complete",fragment.issueDate,
                    fragment.issueSlug,
                    fragment.issuePage
                )
            }

            // Loading is asynchronous. The slideshow learns that it finished only when the
            // TouchImageView's drawable becomes non-null.
            ImageTasks.getExecutor()
                .submit(ImageRequest(imageView, imageUrls[position], fragment.initialPosition))
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Relies on instantiateItem having returned the page view itself as the key.
            container.removeView(`object` as View)
        }

        override fun isViewFromObject(view: View, `object`: Any) = view === `object`


        override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
            // Holds the last view reported by setPrimaryItem(), replaced on each call.
            currentView = `object` as View
        }

        /**
         * A single tap stops the slideshow by removing both pending runnables and then shows or
         * hides the controls. Returning false leaves the tap unconsumed. Double taps are not
         * handled here.
         */
        class DoubleTapListener(private val fragment: ArticleImageGalleryFragment) : GestureDetector.OnDoubleTapListener {
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                with(fragment) {
                    handler.removeCallbacks(checkReadyRunnable)
                    handler.removeCallbacks(readyRunnable)
                    toggleControlsVisibility()
                }
                return false
            }
            override fun onDoubleTap(e: MotionEvent): Boolean = false
            override fun onDoubleTapEvent(e: MotionEvent): Boolean = false
        }

    }

    /**
     * Inflates without attaching and adds the view to the container only when asked. It then looks
     * up the required views in a fixed order: gallery, control bar, next, play, prev. The first
     * one missing ends the chain and is reported by name.
     */
    internal object GalleryBindingInflater : Function3<LayoutInflater, ViewGroup?, Boolean, ArticleImageGalleryBinding> {
        override fun invoke(inflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean): ArticleImageGalleryBinding {
            val view = inflater.inflate(R.layout.article_image_gallery, container, false)
            if (attachToRoot) container?.addView(view)
            // Always holds the ID being required at that moment, so the exception names the first
            // absent view.
            var missingId = R.id.article_gallery
            val articleGallery = ViewHelpers.findViewByIdRecursive(R.id.article_gallery, view) as ViewPager?
            if (articleGallery != null) {
                val closedCaption = ViewHelpers.findViewByIdRecursive(R.id.closed_caption, view) as TextView?
                val dialogBackground = ViewHelpers.findViewByIdRecursive(R.id.dialog_background, view)
                val ivClose = ViewHelpers.findViewByIdRecursive(R.id.iv_close, view) as ImageView?
                missingId = R.id.playback_control_bar
                val playbackControlBar = ViewHelpers.findViewByIdRecursive(R.id.playback_control_bar, view) as LinearLayout?
                if (playbackControlBar != null) {
                    missingId = R.id.playback_control_next
                    val playbackControlNext = ViewHelpers.findViewByIdRecursive(R.id.playback_control_next, view) as ImageView?
                    if (playbackControlNext != null) {
                        missingId = R.id.playback_control_play
                        val playbackControlPlay = ViewHelpers.findViewByIdRecursive(R.id.playback_control_play, view) as ImageView?
                        if (playbackControlPlay != null) {
                            missingId = R.id.playback_control_prev
                            val playbackControlPrev = ViewHelpers.findViewByIdRecursive(R.id.playback_control_prev, view) as ImageView?
                            if (playbackControlPrev != null) {
                                // Throws ClassCastException if the layout root is not a
                                // FrameLayout.
                                val rootLayout = view as FrameLayout
                                return ArticleImageGalleryBinding(
                                    rootLayout,
                                    articleGallery,
                                    dialogBackground,
                                    ivClose,
                                    playbackControlBar,
                                    playbackControlNext,
                                    playbackControlPlay,
                                    playbackControlPrev,
                                    rootLayout
                                )
                            }
                        }
                    }
                }
            }
            // getResourceName gives the "package:type/entry" form of the missing ID.
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
    }

}
