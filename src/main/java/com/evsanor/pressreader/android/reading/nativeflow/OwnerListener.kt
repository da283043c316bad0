package com.evsanor.pressreader.android.reading.nativeflow

import com.evsanor.pressreader.android.reading.nativeflow.dialog.CopyArticleView
import com.evsanor.pressreader.android.reading.nativeflow.views.NewspaperListView
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import app.feed.cards.NewspaperViewHolder

/**
 * The listener a view hands back to its owner: the copy-article view's back button dismisses the
 * owning dialog, and a newspaper strip's snapped item loads its cover in the owning card. The view
 * side reads [owner] and acts on it.
 */
class OwnerListener(@JvmField val owner: Any) : CopyArticleView.ActionListener, NewspaperListView.SelectionListener {
    /** The owning newspaper card hands the tapped issue to its feed callbacks. */
    override fun openNewspaper(info: NewspaperInfo) {
        (owner as NewspaperViewHolder).listener?.onNewspaperSelected(info)
    }
}
