/*
 * Shows a page thumbnail for a document held as ContentState.Document and opens that document on
 * tap. The cover settings come from CatalogIssue.fromDocument. The preview URL joins the base URL
 * with the thumbnail image id, and the bitmap is scaled to the tile size before its corners are
 * rounded. A plain tap logs a self-publishing action with pageNumber and title, then opens the
 * document; the action model instead acts on the download state.
 */
package app.autodownload

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import app.access.UrlBuilder
import app.actions2.IdleTimeoutActivity
import analytics3.CompositeAnalyticsTracker
import app.book.OpenNewspaperHelper
import app.content.ContentState
import app.di4.AppContainer
import app.glide.ThumbnailItem
import app.catalogue.images.ImageSizes as ImageSize
import io.reactivex.disposables.CompositeDisposable
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress
import newspaper.RoundedCover

class NewspaperDownloadThumbnail(
    subscription: CompositeDisposable,
    serviceUrl: String,
    width: Int,
    height: Int,
    val document: ContentState.Document,
    val pageNumber: Int
) : RoundedCover(
        CatalogIssue.fromDocument(document),
        subscription,
        serviceUrl,
        width,
        height,
        false,
        false,
        false,
        null,
        256
) {

    val analyticsTracker: CompositeAnalyticsTracker = AppContainer.get().analyticsTracker
    val imageLoader = UrlBuilder()

    override fun processBitmap(bitmap: Bitmap): Bitmap {
        var newWidth = width
        // With width 200 and height 300, minWidth is 140; 200 is not below it, so the bitmap is
        // scaled to 200 by 300 without filtering.
        val minWidth = (newWidth * 0.7).toInt()
        var newHeight = height
        if (newWidth < minWidth) {
            newHeight = (newHeight.toFloat() * minWidth / newWidth).toInt()
            newWidth = minWidth
        }
        val outputBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false)

        return roundCorners(outputBitmap)
    }

    override fun createActionModel(): DownloadStateHolder {
        return DownloadStateHolder(
                item,
                subscription,
                null
        ) { activity: Activity, _: View, state: DownloadStateHolder.State ->
            val libraryItem = state.item
            // Tapping a downloading item cancels it, and tapping a cloud item activates it; with
            // no library item in the state, these do nothing. Any other status opens the document
            // using the tile item's cid and this document's other fields.
            when (state.status) {
                NewspaperDownloadProgress.State.Downloading -> {
                    libraryItem?.cancelDownload()
                }
                NewspaperDownloadProgress.State.Cloud -> {
                    libraryItem?.activate()
                }
                else -> {
                    OpenNewspaperHelper.openDocument(activity as IdleTimeoutActivity, ContentState.Document(
                            item.cid,
                            document.title,
                            document.language,
                            document.readingDirection,
                            document.ownerId,
                            document.thumbnail,
                            document.formats
                    ))
                }
            }
        }
    }

    override fun loadPreview(): Any? {
        val url = "${baseUrl}${document.thumbnail?.imageId}"
        // If no URL parts can be built there is no preview, and the base preview is not tried.
        return imageLoader.buildUrlParts(
            url,
            UrlBuilder.Parameters(cid = item.cid, width = ImageSize.forWidth(width))
        )?.let {
            ThumbnailItem.create(it.first, it.second)
        }
    }

    override fun bindView(context: Context?, view: View, end: Boolean) {
        context ?: return
        // Unlike the action model, a plain tap opens the document whatever the download state,
        // right after the analytics call.
        analyticsTracker.onSelfPubAction(
            context as Activity,
            pageNumber,
            document.title
        )
        OpenNewspaperHelper.openDocument(context as IdleTimeoutActivity, document)
    }
}
