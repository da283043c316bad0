/*
 * Feed card holder that shows a subscription's publications in a PublicationsHomeView. Each bind
 * sets single-title mode and the filter, then uses the issues or falls back to the newspapers. It
 * hands over a saved state only when the subscription's hash code matches the one from the
 * previous bind; on a mismatch the saved state is cleared. The hash is recorded after
 * showPublications, so the next bind compares against this subscription.
 */
package feed.cards

import android.os.Parcelable
import android.view.View

import app.feed.cards.ParallaxSectionHolder
import app.talverex.ViewMode
import app.pdf.ArticleImageLoader
import article.vote.PageSizer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.home.view.PublicationsHomeView
import com.evsanor.pressreader.android.publications.model.toHubItemViewPublications
import feedui.HomeFeedCallbacks
import hub.items.HubEntry
import hub.items.SubscriptionHubItem

class PublicationsHomeViewHolder(view: View) :  ParallaxSectionHolder<HubEntry>(view) {

    /**
     * Hash of the subscription bound last; it is 0 before any bind.
     */
    private var lastHashCode: Int = 0
    private var savedState: Parcelable? = null

    override fun resetState() {}

    override fun bind() {}

    override fun bind(
        service: Service,
        model: HubEntry,
        listener: HomeFeedCallbacks,
        imageLoader: ArticleImageLoader,
        articlePreviewLayoutManager: PageSizer,
        mode: ViewMode
    ) {
        // Throws ClassCastException for any HubEntry that is not a SubscriptionHubItem.
        val sub = model as SubscriptionHubItem

        (itemView as PublicationsHomeView).apply {

            val subscription = sub.subscription
            val hashCode = subscription.hashCode()

            val isSingleTitle = subscription.isSingleTitle
            setSingleTitle(isSingleTitle)

            setIdObject(subscription.filter)

            val state = when {
                lastHashCode == hashCode -> savedState
                else -> {
                    savedState = null
                    null
                }
            }

            // Issues are used whenever there is at least one; an empty issue list falls back to
            // newspapers.
            val collection = when {
                sub.subscription.issues.isEmpty() -> sub.subscription.newspapers
                else -> sub.subscription.issues
            }

            // A null thumbnail URL is sent as an empty string, and the filter mode is always All.
            showPublications(
                toHubItemViewPublications(collection),
                sub.subscription.thumbnailUrl ?: "",
                state,
                NewspaperFilter.Mode.All
            )

            lastHashCode = hashCode
        }
    }

}
