/*
 * A full-width list row for one publication, built on ThumbnailView with its own layout. bind
 * resets the view and then fills the thumbnail, ribbon, title, date, smart layout icon and
 * download progress from a RoundedCover. It also wires taps back to the model's bindView.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.v2.thumbnail.view.DownloadProgressView
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import app.document.LibraryDocument
import newspaper.RoundedCover

open class PublicationListItemView(context: Context, attrs: AttributeSet?): ThumbnailView(context, attrs) {

    /**
     * This override is final. After the base update it replaces the layout params with
     * match-parent width and wrap-content height, so any params set by the base are discarded.
     */
    final override fun updateSizeFlag() {
        super.updateSizeFlag()
        layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override val layoutId: Int
        get() = R.layout.publication_list_item_view

    override fun bind(model: RoundedCover) {
        // Resetting first stops content from a previously bound model from staying on the screen
        // when the view is reused for another model.
        resetThumbnail()
        updateThumbnail(model)
        updateRibbon(model)

        findViewById<TextView>(R.id.title).text = model.titleLazy.value
        // For a LibraryDocument the date view is hidden. For any other item it is shown with the
        // formatted issue date.
        if (model.newspaper is LibraryDocument) {
            findViewById<TextView>(R.id.date).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.date).visibility = View.VISIBLE
            findViewById<TextView>(R.id.date).text = model.formatIssueDate(context)
        }

        findViewById<View>(R.id.smart_layout_icon).visibility = if (model.isSmartEnabled) View.VISIBLE else View.GONE

        findViewById<DownloadProgressView>(R.id.download_progress).apply {
            visibility = View.VISIBLE
            bindModel(model.createActionModel())
        }

        // A tap on the row calls bindView with true, while a tap on the title or the date calls it
        // with false, so the two areas can lead to different actions.
        setOnClickListener { model.bindView(context, this, true) }
        // title and date share one click listener
        val listener = View.OnClickListener { model.bindView(context, this, false) }
        findViewById<TextView>(R.id.title).setOnClickListener(listener)
        findViewById<TextView>(R.id.date).setOnClickListener(listener)
    }
}
