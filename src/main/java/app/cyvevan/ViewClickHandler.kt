/*
 * Routes click events to one of three actions, chosen by an integer type code given at
 * construction: forwarding a hotspot marker to the adapter's listener, toggling a highlight colour
 * in the highlight popup, or binding an article into an article details view. target and data are
 * held as Any and cast on each click, so the code and both objects must agree. The colour branch
 * reads and writes the popup's lastResult, which makes each tap depend on the previous one, and
 * then updates which colour swatch is drawn as selected.
 */
package app.cyvevan

import android.view.View
import android.widget.ImageView
import app.book.model.HighlightColor
import app.reader.popup.HighlightColorPopup
import app.reader.popup.HighlightColorPopup.HighlightResult
import app.reader2.Article2
import app.sync.BookSingleHighlight
import app.sync.BookSingleLocation
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.cyvevan.model.HotSpotInfoMarker
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import java.util.Date

class ViewClickHandler(
    val type: Int,
    val target: Any,
    val data: Any,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Code 0 handles hotspot markers, code 1 handles highlight colours, and any other value
        // handles articles. A target or data of the wrong class throws ClassCastException at the
        // cast.
        when (type) {
            0 -> {
                target as HotSpotAdapter.HotSpotViewHolder
                val m = data as HotSpotInfoMarker
                target.adapter.listener.onMarkerClick(m)
            }
            1 -> {
                target as HighlightColorPopup
                val color = data as HighlightColor
                target.run {
                    // Copying these mutable properties into local vals lets Kotlin smart-cast
                    // them, so that lastResult.value and the non-null listener can be used below.
                    val lastResult = lastResult
                    val listener = listener
                    if (listener != null) {
                        when (lastResult) {
                            is HighlightResult.Created,
                            is HighlightResult.Updated -> {
                                // Picking the current color again removes the highlight
                                if (lastResult.value.color == color.hexColorCode) {
                                    // The deleted copy keeps its old colour and only gets a new
                                    // timestamp.
                                    lastResult.value.copy(
                                        createdAt = Date(),
                                    ).let {
                                        val result = HighlightResult.Deleted(it)
                                        this.lastResult = result
                                        listener.onResult(result)
                                    }
                                } else {
                                    lastResult.value.copy(
                                        color = color.hexColorCode,
                                        createdAt = Date(),
                                    ).let {
                                        val result = HighlightResult.Updated(it)
                                        this.lastResult = result
                                        listener.onResult(result)
                                    }
                                }
                            }
                            is HighlightResult.Deleted -> {
                                // After a deletion, picking any colour recreates the highlight in
                                // that colour.
                                lastResult.value.copy(
                                    color = color.hexColorCode,
                                    createdAt = Date(),
                                ).let {
                                    val result = HighlightResult.Created(it)
                                    this.lastResult = result
                                    listener.onResult(result)
                                }
                            }
                            else -> {
                                // No earlier result: start from the highlight the popup was opened for
                                this.highlight.run {
                                    // The highlight's start and end locators are converted into
                                    // the location form that BookSingleHighlight takes.
                                    val hs = BookSingleLocation.LocatorConverter.fromLocator(start)
                                    val he = BookSingleLocation.LocatorConverter.fromLocator(end)

                                    val date = Date()
                                    // The base record already carries the picked colour and the
                                    // current time, even when it ends up reported as a deletion.
                                    val base = BookSingleHighlight(
                                        highlightId,
                                        "",
                                        text,
                                        "",
                                        hs,
                                        he,
                                        color = color.hexColorCode,
                                        createdAt = date,
                                    )
                                    // The same toggle rule applies on a first tap. With no
                                    // existing colour the highlight is Created; with a different
                                    // colour it is Updated; with the same colour it is Deleted.
                                    if (this.color != null) {
                                        if (this.color != color) {
                                            base.let {
                                                val result = HighlightResult.Updated(it)
                                                target.lastResult = result
                                                listener.onResult(result)
                                            }
                                        } else {
                                            base.let {
                                                val result = HighlightResult.Deleted(it)
                                                target.lastResult = result
                                                listener.onResult(result)
                                            }
                                        }
                                    } else {
                                        base.let {
                                            val result = HighlightResult.Created(it)
                                            target.lastResult = result
                                            listener.onResult(result)
                                        }
                                    }
                                }
                            }
                        }
                    }
                    (this.colorViews[color] ?: -1).let {
                        // Tapping the selected color clears the selection
                        if (it == selectedId) {
                            // Clearing passes null as the first argument and removes the check
                            // icon.
                            contentLayout.findViewById<ImageView>(it).apply {
                                background = makeColorBackground(null, color)
                                setImageDrawable(null)
                            }
                            // -1 records that no swatch is selected now.
                            selectedId = -1
                        } else {
                            // The tapped swatch gets its colour for both arguments and the
                            // selected icon.
                            contentLayout.findViewById<ImageView>(it).apply {
                                background = makeColorBackground(color, color)
                                setImageDrawable(q3.b_2.c_2.b(context, R.drawable.ic_highlight_selected))
                            }
                            // This inner color shadows the tapped one: it is the colour whose view
                            // id equals the old selectedId, and that swatch is reset. For example,
                            // if red was selected and blue is tapped, blue is marked, red is
                            // cleared, and selectedId becomes blue's id.
                            colorViews.filterValues { it == selectedId }.keys.firstOrNull()?.let { color ->
                                contentLayout.findViewById<ImageView>(selectedId).apply {
                                    background = makeColorBackground(null, color)
                                    setImageDrawable(null)
                                }
                            }
                            // selectedId is updated only after the old swatch has been reset,
                            // because the lookup above needs the old id.
                            selectedId = it
                        }
                    }
                    Unit
                }
            }
            else -> {
                // Each click rebinds the same Article2 captured at construction.
                target as ArticleDetailsView
                val article = data as Article2
                target.run {
                    bindArticle(article)
                }
            }
        }
    }
}
