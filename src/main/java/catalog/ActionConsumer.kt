/*
 * Acts as one RxJava Consumer whose constructor type picks the reaction and whose payload is cast
 * to the object that reaction needs. Type 0 saves the emitted issue list through a CatalogUpdater.
 * Type 1 rebuilds the favourites filter in a FilterCache. Type 2 posts a video comment for an
 * AddCommentView, and type 3 reloads a BookmarkEditDialog. Any other type handles a click on a
 * campaign gift card. Types 1 and 3 ignore the emitted value, and every branch casts without
 * checking, so a mismatched type and payload throws ClassCastException.
 */
package catalog

import analytics3.ReaderEventListener
import app.banner.FilterCache
import comments.callbacks.CommentAddedConsumer
import comments.callbacks.UiResultConsumer
import app.di4.AppContainer
import app.dialogs2.BookmarkEditDialog
import app.feed.cards.CampaignGiftHolder
import app.nav.AppNavigator
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import app.videoservice.VideoServiceRegistry
import io.reactivex.functions.Consumer
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.net.ApiRequest
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers

@Suppress("UNCHECKED_CAST")
class ActionConsumer(private val type: Int, private val payload: Any) : Consumer<Any?> {

    override fun accept(value: Any?) {
        when (type) {
            0 -> (payload as CatalogUpdater).saveItems(value as List<CatalogIssue>)
            1 -> {
                val filterCache = payload as FilterCache
                // The filter is rebuilt from the library's current favourite cids on each call,
                // and this fresh filter is what invalidate receives.
                val favoriteCids = AppContainer.instance().myLibrary.getFavoriteCids()
                val mode = NewspaperFilter.Mode.Favorites
                val title = AppContainer.instance().context.getString(R.string.my_publications)
                val sortType = AppContainer.instance().settings.newspaperSortType
                val filter = NewspaperFilter(mode, title, sortType)
                filter.id = "favorites"
                filter.isFixed = true
                filter.isLocal = true
                filter.itemType = CatalogIssue.ItemType.Newspaper
                filter.isFavorites = true
                filter.cids = favoriteCids
                filterCache.invalidate(filter)
            }
            2 -> {
                val view = payload as AddCommentView
                val videoUrl = value as String
                view.handler.sendEmptyMessage(200004)
                // The form body takes videoMetaType from the first part of the result of
                // VideoServiceRegistry.resolve, videoId from the second part and previewUrl from
                // the third.
                val service = view.commentsThread.service
                val meta = VideoServiceRegistry.resolve(videoUrl)
                val videoId = meta.second
                val metaType = meta.first
                val previewUrl = meta.third
                val params = "videoUrl=$videoUrl&videoId=$videoId&videoMetaType=$metaType&previewUrl=$previewUrl"
                val request = ApiRequest(service, "social/addcommentvideo")
                request.contentType = "application/x-www-form-urlencoded; charset=UTF-8"
                request.body = params
                // Results arrive on the Android main thread, so CommentAddedConsumer on success
                // and UiResultConsumer(0, view) on error both run there.
                val addCommentObservable = request.post().observeOn(AndroidSchedulers.mainThread())
                val observer = ConsumerSingleObserver(
                        CommentAddedConsumer(view, videoUrl),
                        UiResultConsumer(0, view)
                )
                addCommentObservable.subscribe(observer)
                // Adding the observer to the view's disposables lets the pending request be
                // disposed together with the view's other subscriptions.
                view.disposables.add(observer)
            }
            3 -> {
                val dialog = payload as BookmarkEditDialog
                dialog.reload()
            }
            else -> {
                val holder = payload as CampaignGiftHolder
                val text = value as String
                // The card is marked clicked before the link opens, and afterwards the campaign id
                // is logged as a Campaign item click.
                holder.markClicked()
                val linkOpener = AppContainer.instance().linkOpener
                val activity = AppNavigator.getActivity(holder.itemView.context)
                linkOpener.launchExternalWebViewer(activity, text)
                AppContainer.instance().lifecycleTracker.logItemClick(ReaderEventListener.ContentKind.Campaign, holder.campaign.id)
            }
        }
    }
}
