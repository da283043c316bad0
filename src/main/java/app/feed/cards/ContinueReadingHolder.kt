/*
 * Binds a home-feed card whose title is a string resource formatted with the section's title. The
 * inserted name is bold and the whole text is tinted by a theme colour. The bold and colour spans
 * are built once per holder and reused on each bind. A click on the card goes to a
 * DispatchClickListener built from the listener and the item.
 */
package app.feed.cards

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import app.talverex.ViewMode
import app.books3.DispatchClickListener
import app.pdf.ArticleImageLoader
import article.vote.PageSizer
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.core.Service
import feedui.HomeFeedCallbacks
import hub.items.HubEntry
import hub.items.SectionHolder

class ContinueReadingHolder(view: View) : ParallaxSectionHolder<HubEntry>(view) {

    private val title = view.findViewById<TextView>(R.id.title)
    private val boldSpan = StyleSpan(Typeface.BOLD)
    /**
     * Resolves the theme's colorOnSecondary attribute once, at construction; value.data holds the
     * colour int given to the span.
     */
    private val colorSpan = run {
        val value = TypedValue()
        view.context.theme.resolveAttribute(
            com.evsanor.pressreader.android.hc.R.attr.colorOnSecondary,
            value,
            true
        )
        ForegroundColorSpan(value.data)
    }

    override fun bind(
        service: Service,
        item: HubEntry,
        listener: HomeFeedCallbacks,
        imageLoader: ArticleImageLoader,
        articlePreviewLayoutManager: PageSizer,
        mode: ViewMode
    ) {
        item as SectionHolder
        itemView.setOnClickListener(
            DispatchClickListener(
                5,
                listener,
                item
            )
        )

        val name = item.section.title
        val res = itemView.context
            .getString(com.evsanor.pressreader.android.hc.R.string.article_homefeed_section_continue_more)

        // The '%' position in the raw resource is where the name starts after formatting; for
        // 'Continue %s' this is 9.
        val boldStart = res.indexOf('%')
        val fmt = String.format(res, name)
        val ss = SpannableStringBuilder(fmt)
        ss.setSpan(
            boldSpan,
            boldStart,
            boldStart + name.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // The end offset equals the formatted length when the resource holds a single
        // two-character placeholder: 11 + 6 - 2 = 15 for 'Continue %s' and 'Sports', so the colour
        // covers the whole title.
        ss.setSpan(
            colorSpan,
            0,
            res.length + name.length - 2,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        title.setText(ss, TextView.BufferType.SPANNABLE)
    }

    override fun bind() {}

    companion object {
        const val viewType4 = 0
    }
}
