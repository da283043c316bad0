/*
 * Holds typed references to the views of the fragment_radio layout, each found once by id, so
 * callers can skip repeated lookups. inflate creates the layout and passes it to bind. bind reads
 * each id from the given root and passes the views to the constructor in declaration order. Every
 * field is a public JVM field, so Java callers read it directly. If an id is missing from the
 * layout, the null reaches a non-null constructor parameter and bind throws.
 */
package com.evsanor.pressreader.android.radio.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.viewbinding.ViewBinding
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.view.DotPager

/**
 * View binding of layout fragment_radio: the listen player's toolbar, article preview, page dots
 * and playback controls.
 */
class FragmentRadioBinding(
    private val rootView: FrameLayout,
    @JvmField val articlePreviewSwitcher: ViewSwitcher,
    @JvmField val dotPager: DotPager,
    @JvmField val playbackControlNext: ImageView,
    @JvmField val playbackControlPlay: ImageView,
    @JvmField val playbackControlPrev: ImageView,
    @JvmField val playbackControlRewind15: ImageView,
    @JvmField val playbackControlSkip15: ImageView,
    @JvmField val playbackControlSpeed: ImageView,
    @JvmField val playbackControlStatus: ProgressBar,
    @JvmField val radioLoading: LinearLayout,
    @JvmField val radioPlaybackContainer: RelativeLayout,
    @JvmField val radioPlaybackLeft: TextView,
    @JvmField val radioPlaybackPlayed: TextView,
    @JvmField val radioPlaybackProgress: SeekBar,
    @JvmField val radioToolbar: LinearLayout,
    @JvmField val radioToolbarClose: ImageView,
    @JvmField val radioToolbarCurrentPosition: TextView,
    @JvmField val radioToolbarMasthead: ImageView,
    @JvmField val radioToolbarTitle: TextView,
    @JvmField val radioToolbarToc: ImageView,
) : ViewBinding {

    /**
     * The root is the FrameLayout passed to bind, not a separate wrapper.
     */
    override fun getRoot(): FrameLayout = rootView

    companion object {
        /**
         * The layout is always inflated without attaching, so it still gets layout params from a
         * non-null parent; it is added to that parent by hand only when attachToParent is true.
         */
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): FragmentRadioBinding {
            val root = inflater.inflate(R.layout.fragment_radio, parent, false)
            // attachToParent true with a null parent throws a NullPointerException from the !!.
            if (attachToParent) parent!!.addView(root)
            return bind(root)
        }

        /**
         * Ids are looked up under the given root; the cast throws ClassCastException when the root
         * is not a FrameLayout.
         */
        @JvmStatic
        fun bind(rootView: View): FragmentRadioBinding = FragmentRadioBinding(
            rootView as FrameLayout,
            rootView.findViewById(R.id.article_preview_switcher),
            rootView.findViewById(R.id.dotPager),
            rootView.findViewById(R.id.playback_control_next),
            rootView.findViewById(R.id.playback_control_play),
            rootView.findViewById(R.id.playback_control_prev),
            rootView.findViewById(R.id.playback_control_rewind15),
            rootView.findViewById(R.id.playback_control_skip15),
            rootView.findViewById(R.id.playback_control_speed),
            rootView.findViewById(R.id.playback_control_status),
            rootView.findViewById(R.id.radio_loading),
            rootView.findViewById(R.id.radio_playback_container),
            rootView.findViewById(R.id.radio_playback_left),
            rootView.findViewById(R.id.radio_playback_played),
            rootView.findViewById(R.id.radio_playback_progress),
            rootView.findViewById(R.id.radio_toolbar),
            rootView.findViewById(R.id.radio_toolbar_close),
            rootView.findViewById(R.id.radio_toolbar_current_position),
            rootView.findViewById(R.id.radio_toolbar_masthead),
            rootView.findViewById(R.id.radio_toolbar_title),
            rootView.findViewById(R.id.radio_toolbar_toc),
        )
    }
}
