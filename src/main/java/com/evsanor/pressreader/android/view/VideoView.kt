/*
 * Plays a video or audio URL in a built-in VideoView, with its own play, pause, seek and
 * full-screen controls. loadVideo starts playback and shows a loading state. Controls are wired
 * only once the player is prepared. After that, a self-repeating runnable keeps the time text and
 * seek bar in step with the position. When full screen is forced, the view fills the screen at the
 * origin. The setLayoutParams override saves the last non-full-screen placement so it can be
 * restored later.
 */
package com.evsanor.pressreader.android.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.RectF
import android.media.MediaPlayer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.evsanor.pressreader.android.hc.R
import app.di4.AppContainer
import display.DisplayUtils
import app.reader2.MediaItem
import app.actions2.RichMediaVideoData
import app.ui2.VideoCompletionListener
import app.ui2.VideoControlsTouchListener
import app.actions.CallbackRunnable
import app.account3.ViewClickListener

@SuppressLint("ViewConstructor")
class VideoView(
    context: Context,
    forceFullScreen: Boolean,
    val isAudio: Boolean,
    listener: BaseVideoView.OnCancelListener,
    analyticsData: RichMediaVideoData
) : BaseVideoView(context) {
    private lateinit var videoView: android.widget.VideoView

    private lateinit var controlPanel: LinearLayout
    private lateinit var progressText: TextView
    private lateinit var progressSeekBar: SeekBar
    private lateinit var playButton: ImageView
    private lateinit var fullScreenButton: ImageView
    private lateinit var floatPlayButton: ImageView
    private lateinit var audioLogo: ImageView
    private lateinit var loadingIndicator: View
    val analyticsData: RichMediaVideoData = analyticsData
    val analyticsTracker = AppContainer.instance.lifecycleTracker

    // Refreshes the elapsed time and the seek bar once a second
    private val progressUpdater = object : Runnable {
        public override fun run() {
            // Position is in milliseconds and is shown as m:ss. For example, 125000 ms gives 125
            // s, which is 2 minutes with 5 left over, so "2:05".
            val currentPosition = videoView.getCurrentPosition()
            progressText.text = String.format(
                "%s",
                String.format(
                    "%d:%02d",
                    currentPosition / 1000 / 60, currentPosition / 1000 % 60
                )
            )
            // The seek bar uses the same millisecond scale as its max, which onPrepared sets to
            // the duration.
            progressSeekBar.setProgress(videoView.getCurrentPosition())
            // Re-posting itself turns the single post in onPrepared into a refresh loop every 1000
            // ms.
            progressSeekBar.postDelayed(this, 1000.toLong())
        }
    }

    val overlayHandler = CallbackRunnable(9, this)

    // The names the player's listeners use.
    val mVideoView get() = videoView
    val mControlPanel get() = controlPanel
    val mPlayButton get() = playButton
    val mFloatPlayButton get() = floatPlayButton
    val mFullScreenButton get() = fullScreenButton
    /** The placement the player had before going full screen. */
    var mViewParams = ViewGroup.MarginLayoutParams(0, 0)
    var mHideWhileAnimating = false
    var mCancelable = true

    init {
        mForceFullScreen = forceFullScreen
        mOnCancelListener = listener
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.video_view, this)
        videoView = findViewById<android.widget.VideoView>(R.id.video_view)
        controlPanel = findViewById<LinearLayout>(R.id.control_panel)
        progressText = findViewById<TextView>(R.id.progress_text)
        progressSeekBar = findViewById<SeekBar>(R.id.progress_seekbar)
        playButton = findViewById<ImageView>(R.id.play)
        fullScreenButton = findViewById<ImageView>(R.id.full_screen)
        floatPlayButton = findViewById<ImageView>(R.id.float_play)
        audioLogo = findViewById<ImageView>(R.id.logo)
        loadingIndicator = findViewById<View>(R.id.loading_indicator)
        // Multiplying by grey_3 tints the track grey.
        progressSeekBar.getProgressDrawable()
            .setColorFilter(getResources().getColor(R.color.grey_3), PorterDuff.Mode.MULTIPLY)
    }

    public override fun setCropRect(viewRect: RectF?) {
    }

    public override fun isPlaying(): Boolean {
        return mForceFullScreen || mFullScreen
    }

    override fun loadVideo(videoUrl: String?) {
        videoView.setVideoPath(videoUrl)
        videoView.requestFocus()
        // The start request comes before preparation, so the VideoView holds it and plays once it
        // is prepared.
        videoView.start()
        floatPlayButton.visibility = GONE
        playButton.setImageResource(android.R.drawable.ic_media_pause)
        // Audio shows the panel, spinner and logo and keeps play and full screen hidden until
        // prepared. The video surface is made transparent unless full screen is forced.
        if (isAudio) {
            controlPanel.visibility = VISIBLE
            loadingIndicator.visibility = VISIBLE
            playButton.visibility = GONE
            fullScreenButton.visibility = GONE
            audioLogo.visibility = VISIBLE
            if (!mForceFullScreen) {
                videoView.alpha = 0f
            }
        }

        videoView.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
            fun resumePlayback() {
                playButton.setImageResource(android.R.drawable.ic_media_pause)
                videoView.start()
                floatPlayButton.visibility = GONE
            }

            // The touch, button, seek and completion handlers all need the prepared player, so
            // they are attached only here.
            public override fun onPrepared(mediaPlayer: MediaPlayer) {
                loadingIndicator.visibility = GONE
                playButton.visibility = VISIBLE
                this@VideoView.setOnTouchListener(
                    VideoControlsTouchListener(
                        this@VideoView
                    )
                )
                // With max equal to the duration in ms, seek bar progress maps straight onto the
                // seekTo argument.
                progressSeekBar.max = mediaPlayer.getDuration()
                progressSeekBar.postDelayed(progressUpdater, 1000.toLong())
                playButton.setOnClickListener {
                    // Pausing shows the play icon and the floating play button. Resuming puts both
                    // back.
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause()
                        playButton.setImageResource(android.R.drawable.ic_media_play)
                        floatPlayButton.visibility = VISIBLE
                    } else {
                        resumePlayback()
                    }
                }
                floatPlayButton.setOnClickListener {
                    resumePlayback()
                }
                fullScreenButton.setOnClickListener(ViewClickListener(9, this@VideoView))
                progressSeekBar.setOnSeekBarChangeListener(SeekBarChangeListener(mediaPlayer))
                mediaPlayer.setOnCompletionListener(VideoCompletionListener(this@VideoView))
                val type =
                    if (isAudio) MediaItem.MediaType.audio else MediaItem.MediaType.video
                val analytics = analyticsData
                // Reports a "firstStart" event with the media type and issue data each time this
                // player is prepared.
                analyticsTracker.checkIssueArgs(
                    type,
                    "firstStart",
                    analytics.issueDate,
                    analytics.issueSlug,
                    analytics.pageNumber
                )
            }
        })
        if (mForceFullScreen) {
            // mFullScreen is set before setLayoutParams, so the override does not overwrite the
            // saved normal placement with the screen-sized one.
            fullScreenButton.setImageResource(R.drawable.am_fullscreen_collapse)
            mFullScreen = true
            val point: Point = DisplayUtils.getScreenSize(getContext())
            val params: ViewGroup.MarginLayoutParams = CoordinatorLayout.LayoutParams(point.x, point.y)
            params.leftMargin = 0
            params.topMargin = 0
            setLayoutParams(params)
        }
        // Marks the view as attached once loading has begun.
        attached = true
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        // A copy is taken only when not full screen and only for margin params. Plain LayoutParams
        // are applied without being saved.
        if (!mFullScreen && params is ViewGroup.MarginLayoutParams) mViewParams = ViewGroup.MarginLayoutParams(params)
        super.setLayoutParams(params)
    }

    override fun attachToContainer(parentView: ViewGroup) {
        // Stops playback and releases the player. parentView is not used.
        videoView.stopPlayback()
    }
}
