package app.onboarding2

import android.media.MediaPlayer
import android.view.View
import app.model3.Interest
import app.reader2.MediaItem
import com.evsanor.pressreader.android.onboarding.view.InterestCell
import com.evsanor.pressreader.android.view.VideoView

/**
 * The arguments' meaning depends on mode. Mode 0 takes controller, interest and cell; any other
 * mode takes a media player, video view and prepared listener. A mismatch throws
 * ClassCastException.
 */
class ActionClickListener(
        private val context : Any,
        private val target : Any,
        private val extra : Any,
        private val mode : Int ) : View.OnClickListener {

    override fun onClick(view : View) {
        when( mode ) {
            0 -> {
                val controller = context as InterestCellController
                val interest = target as Interest
                val cell = extra as InterestCell
                // The listener runs first, so the rebind shows the selection state it may have
                // just changed.
                controller.listener?.onInterestClick( interest )
                controller.bindSelection( cell, interest )
            }
            else -> {
                val mp = context as MediaPlayer
                val cell = target as VideoView
                val vb = extra as VideoView.PreparedListener
                // When playing, it pauses and shows the play icon. The floating button appears
                // only for video that is no longer playing.
                if(mp.isPlaying) {
                    cell.mPlayButton.setImageResource(android.R.drawable.ic_media_play)
                    cell.mVideoView.pause()
                    if (!cell.isPlaying && !cell.isAudio) cell.mFloatPlayButton.visibility = View.VISIBLE
                } else {
                    vb.play()
                }
                // Tracked on every tap, both pause and resume.
                cell.analyticsTracker.trackNPShowed(
                        if (cell.isAudio) MediaItem.MediaType.audio else MediaItem.MediaType.video,
                        "pauseReStart",
                        cell.analyticsData.issueDate,
                        cell.analyticsData.issueSlug,
                        cell.analyticsData.pageNumber)
            }
        }
    }
}
