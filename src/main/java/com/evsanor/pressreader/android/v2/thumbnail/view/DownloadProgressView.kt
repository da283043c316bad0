/*
 * Download status badge for a library item. It inflates a progress bar and a state icon,
 * subscribes on the main thread to the bound holder's state relay, and redraws the icon's image,
 * size, tint and progress on each emitted state. All subscriptions sit in one CompositeDisposable.
 * bindModel clears it and subscribes again only if the view is attached, onAttachedToWindow
 * subscribes, and onDetachedFromWindow and reset clear it.
 */
package com.evsanor.pressreader.android.v2.thumbnail.view

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import app.autodownload.DownloadStateHolder
import io.reactivex.disposables.CompositeDisposable
import app.books2.Book
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress
import io.reactivex.internal.observers.LambdaObserver
import app.library.MyLibraryItem
import display.DisplayUtils
import io.reactivex.internal.functions.Functions
import io.reactivex.android.schedulers.AndroidSchedulers

class DownloadProgressView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var model: DownloadStateHolder? = null

    /**
     * Colour resource used for the icon tint when no status-specific colour applies, and read on
     * every state update.
     */
    var buttonColor = R.color.colorTextSecondary

    private val progressBar: ProgressBar

    private val stateIcon: ImageView
    private val disposables = CompositeDisposable()

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.download_progress, this)
        progressBar = findViewById(R.id.item_download_progress)
        stateIcon = findViewById(R.id.item_state)
    }

    fun bindModel(model: DownloadStateHolder) {
        // Nulling the model and clearing subscriptions first stops late emissions from the
        // previous holder from redrawing this view, because updateState returns early while model
        // is null.
        this.model = null
        disposables.clear()
        this.model = model
        stateIcon.setOnClickListener(app.actions2.ClickHandler(10, this))
        if (isAttachedToWindow) {
            observeState()
        }
    }

    fun observeState() {
        val state = model ?: return
        val observable = state.stateRelay.observeOn(AndroidSchedulers.mainThread())
        // No error handler is supplied, so ON_ERROR_MISSING passes any stream error on to
        // RxJavaPlugins.
        val observer = LambdaObserver(::updateState, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer())
        observable.subscribe(observer)
        disposables.add(observer)
    }

    private fun updateState(downloadState: DownloadStateHolder.State) {
        val state = model ?: return
        val status = downloadState.status
        val isDownloading = status == NewspaperDownloadProgress.State.Downloading
        progressBar.isGone = !isDownloading
        // The icon width is the chosen size minus baseIconSize and the height is the full size:
        // downloading gives 16dp wide by 40dp high, and idle gives 24dp by 48dp.
        val iconSize = if (isDownloading) downloadingIconSize else idleIconSize
        stateIcon.layoutParams = stateIcon.layoutParams.apply {
            width = iconSize - baseIconSize
            height = iconSize
        }
        val newspaper = state.newspaper
        val isBook = newspaper is Book
        val locked: Boolean = newspaper is MyLibraryItem && newspaper.isSponsoredFlag
        val isSample = downloadState.isSample
        // Branches are checked in order, so a sponsored lock wins over every status, and a book
        // sample shows the cloud icon even when ready or downloading. The bar's progress value is
        // set only in the downloading branch.
        when {
            // Lock icon
            locked -> stateIcon.setImageResource(R.drawable.ic_lock_filled_24dp)
            // Book samples show the cloud icon
            isSample && isBook -> stateIcon.setImageResource(R.drawable.ic_download_cloud)
            // Books in the error state show the check icon
            status == NewspaperDownloadProgress.State.Error -> if (isBook) {
                stateIcon.setImageResource(R.drawable.ic_check_filled)
            } else {
                stateIcon.setImageResource(R.drawable.ic_renew_error)
            }
            status == NewspaperDownloadProgress.State.Cloud -> stateIcon.setImageResource(R.drawable.ic_download_cloud)
            // The download is completed
            status == NewspaperDownloadProgress.State.Ready -> stateIcon.setImageResource(R.drawable.ic_check_filled)
            isDownloading -> {
                stateIcon.setImageResource(R.drawable.ic_stop_white_24dp)
                progressBar.progress = state.progress
            }
            else -> stateIcon.setImageResource(R.drawable.ic_download)
        }
        // Ready tints primary only when neither locked nor a sample. A book in error also gets
        // primary, other errors get the error colour, and everything else falls back to
        // buttonColor.
        val colorResId = when {
            status == NewspaperDownloadProgress.State.Ready && !locked && !isSample -> R.color.colorPrimary
            // Check icon of books in the error state uses the primary color
            isBook && status == NewspaperDownloadProgress.State.Error -> R.color.colorPrimary
            status == NewspaperDownloadProgress.State.Error -> R.color.colorError
            else -> buttonColor
        }
        // SRC_IN paints the tint over the icon's shape, keeping only the drawable's alpha.
        stateIcon.colorFilter = PorterDuffColorFilter(ContextCompat.getColor(context, colorResId), PorterDuff.Mode.SRC_IN)
    }

    /** Drops the bound model and its subscriptions, for a recycled view. */
    fun reset() {
        model = null
        disposables.clear()
    }

    /** Shows the download progress, in percent, on the bar. */
    fun animateSpinnerTo(progress: Int) {
        // Shows the bar whatever the current state; the next updateState may hide it again.
        progressBar.isGone = false
        progressBar.setProgress(progress, true)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        observeState()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposables.clear()
    }

    companion object {

        /**
         * Computed once, when the companion object loads, through DisplayUtils.dp.
         */
        private val baseIconSize: Int = DisplayUtils.dp(24)

        private val downloadingIconSize = baseIconSize + DisplayUtils.dp(16)

        private val idleIconSize = baseIconSize + DisplayUtils.dp(24)
    }
}
