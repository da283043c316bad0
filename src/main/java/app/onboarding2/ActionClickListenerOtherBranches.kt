package app.onboarding2

import android.media.MediaPlayer
import android.view.View
import app.reader2.MediaItem
import com.evsanor.pressreader.android.view.VideoView

/**
 * ActionClickListener's modes other than 0, moved out unchanged: they drive another version's video
 * cell (VideoView.PreparedListener, mPlayButton, trackNPShowed). No app code hands a mode other than
 * 0 (InterestAdapter uses 0). Kept out of the build (README, left-out list).
 */
class ActionClickListenerOtherBranches(
        private val context : Any,
        private val target : Any,
        private val extra : Any,
        private val mode : Int ) : View.OnClickListener {

    override fun onClick(view : View) {
        when( mode ) {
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
