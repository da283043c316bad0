/*
 * When playback completes, reports a "complete" event to the view's analytics tracker, typed audio
 * or video by isAudio, with the issue date, slug and page number.
 */
package app.ui2

import android.media.MediaPlayer
import app.reader2.MediaItem
import com.evsanor.pressreader.android.view.VideoView

class VideoCompletionListener(
    private val videoView: VideoView
) : MediaPlayer.OnCompletionListener {

    override fun onCompletion(mp: MediaPlayer) {
        videoView.analyticsTracker.checkIssueArgs(
            if (videoView.isAudio) MediaItem.MediaType.audio else MediaItem.MediaType.video, "complete",
            videoView.analyticsData.issueDate,
            videoView.analyticsData.issueSlug,
            videoView.analyticsData.pageNumber
        )
    }
}
