/*
 * Binds a feed section header: the title, an optional subtitle and, for home-feed sections, either
 * an icon tinted for the section or a coloured stripe when no icon fits. The nested SectionStyles
 * object maps a section's type and name to an icon resource, and its name alone to a colour; bind
 * combines the two. Views are looked up once at construction and reused on each bind.
 */
package app.feed.cards

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.talverex.ViewMode
import app.di4.AppContainer
import app.pdf.ArticleImageLoader
import article.vote.PageSizer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.hc.R
import display.DisplayUtils
import drawable.DrawableTinter
import feedui.HomeFeedCallbacks
import hub.items.HubEntry
import hub.items.HomeFeedSectionItem
import hub.items.SectionHeaderItem

class SectionHeaderHolder(view: View) : ParallaxSectionHolder<HubEntry>(view) {

    override fun bind(
        service: Service,
        item: HubEntry,
        listener: HomeFeedCallbacks,
        imageLoader: ArticleImageLoader,
        articlePreviewLayoutManager: PageSizer,
        mode: ViewMode
    ) {
        val hi = item as SectionHeaderItem
        title.text = hi.title
        // Only HomeFeedSectionItem supplies a subtitle, type and name. Other header items get a
        // null subtitle, type -1 and no icon step.
        val showIcon = hi is HomeFeedSectionItem
        val subtitle = if (hi is HomeFeedSectionItem) hi.section.subtitle else null
        val sectionType = if (hi is HomeFeedSectionItem) hi.section.type else -1
        val sectionName = if (hi is HomeFeedSectionItem) hi.section.name else null
        // An empty or null subtitle hides the subtitle view and gives the title a top margin of
        // toPixels(4) instead of toPixels(0).
        val showSubtitle = !TextUtils.isEmpty(subtitle)
        this.subtitle.visibility = if (showSubtitle) View.VISIBLE else View.GONE
        this.subtitle.text = subtitle
        (title.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
            if (showSubtitle) DisplayUtils.toPixels(0)
            else DisplayUtils.toPixels(4)

        if (showIcon) {
            // The icon is chosen by type and name, but the tint by name only. A type 4 section
            // named Sports therefore shows ic_readerchoice_filled in the Sports colour.
            val res = SectionStyles.iconFor(sectionType, sectionName)
            if (res != null) {
                titleIcon.setImageResource(res)
                titleIcon.visibility = View.VISIBLE
                DrawableTinter.tint(
                    titleIcon.drawable,
                    SectionStyles.colorFor(itemView.context, sectionName)
                )
            } else {
                // Without an icon, the stripe takes colorPrimary instead.
                val color = itemView.resources.getColor(R.color.colorPrimary)
                titleStripe.setBackgroundColor(color)
                titleIcon.visibility = View.GONE
            }
        }
    }

    object SectionStyles {

        /**
         * Types 4, 0 and 7 get a fixed icon whatever the name. Type 6 matches the name exactly and
         * case-sensitively, with Tech and Technology sharing one icon. Any other type or name
         * returns null.
         */
        fun iconFor(type: Int, name: String?): Int? {
            return when (type) {
                4 -> R.drawable.ic_readerchoice_filled
                0 -> R.drawable.ic_top_filled
                7 -> R.drawable.ic_topic_filled
                6 -> when (name) {
                    "Entertainment" -> R.drawable.ic_entertainment
                    "Health" -> R.drawable.ic_health_filled
                    "Sports" -> R.drawable.ic_sports
                    "International" -> R.drawable.ic_international
                    "Recommended" -> R.drawable.ic_readerchoice_filled
                    "Tech", "Technology" -> R.drawable.ic_technology_filled
                    "Arts" -> R.drawable.ic_art_filled
                    "Business" -> R.drawable.ic_business
                    "Science" -> R.drawable.ic_science
                    "Editorial" -> R.drawable.ic_editorial
                    "Politics" -> R.drawable.ic_politics_filled
                    else -> null
                }
                else -> null
            }
        }

        /**
         * In dark mode every section gets colorOnSecondary. Otherwise six name groups map to fixed
         * ARGB ints, and any other or null name falls back to colorPrimary.
         */
        fun colorFor(context: Context, sectionTitle: String?): Int {
            val service = AppContainer.instance.serviceRegistry
            if (service.isDarkMode())
                return context.resources.getColor(R.color.colorOnSecondary)
            return when (sectionTitle) {
                "Editorial" -> -0x116ce9
                "International" -> -0x340000
                "Sports" -> -0xb12c84
                "Business" -> -0xf3a762
                "Entertainment" -> -0x93a92a
                "Tech", "Technology" -> -0xd95220
                else -> context.resources.getColor(R.color.colorPrimary)
            }
        }
    }

    override fun bind() {
    }

    /**
     * These are declared after bind but set during construction, so they are ready before any bind
     * call.
     */
    private val title = view.findViewById<TextView>(R.id.title)
    private val subtitle = view.findViewById<TextView>(R.id.sub_title)
    private val titleIcon = view.findViewById<ImageView>(R.id.title_icon)
    private val titleStripe = view.findViewById<View>(R.id.title_stripe)

    companion object {
        const val viewType = 0
    }
}
