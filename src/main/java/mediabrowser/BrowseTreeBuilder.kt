/*
 * Builds the catalog's browse tree from four issue lists by storing each node's children in
 * service.mediaListsById, keyed by the parent's media id. The root "/" holds three categories.
 * "id_my_library" holds "id_recent" and "id_downloaded", and "id_top_publications" holds
 * "id_magazines" and "id_newspapers". Every issue item shares one thumbnail base URL, fetched once
 * before any list is built, and one set of rounded-thumbnail options.
 */
package mediabrowser

import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import android.support.v4.media.MediaMetadataCompat
import app.remote.ImageUrlFetcher
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import app.library.MyLibraryItem
import com.evsanor.pressreader.android.hc.R

class BrowseTreeBuilder(val service: MediaCatalog) :
    (List<CatalogIssue>, List<CatalogIssue>, List<MyLibraryItem>, List<CatalogIssue>) -> Unit {

    override fun invoke(
        magazines: List<CatalogIssue>,
        newspapers: List<CatalogIssue>,
        myLibraryItems: List<MyLibraryItem>,
        favorites: List<CatalogIssue>
    ) {

        // blockingGet holds the calling thread until the fetch yields a value, and the cast throws
        // if that value is not a String, so no list is stored when this step fails.
        val thumbnailBaseUrl = ImageUrlFetcher
            .fetchThumbnailUrls(service.catalog.service).blockingGet() as String

        // One options object is reused for every issue thumbnail. It applies RoundedCorners with
        // radius 8 and then RoundedBitmapTransform.
        val issueRoundedThumbnailOptions: RequestOptions =
            RequestOptions().transform(RoundedCorners(8), RoundedBitmapTransform())

        // Inside this block, mediaListsById, context, createCategoryItem and notifyStateChanged
        // resolve against service.
        service.apply {

            mediaListsById["/"] = arrayOf(
                createCategoryItem(
                    R.drawable.ic_auto_my_library,
                    R.string.android_auto_my_library,
                    "id_my_library"
                ),
                createCategoryItem(
                    R.drawable.ic_auto_top_publications,
                    R.string.android_auto_top_publications,
                    "id_top_publications"
                ),
                createCategoryItem(
                    R.drawable.ic_auto_top_stories,
                    R.string.topnews_important,
                    "id_top_stories"
                ).apply {
                    // Of the three root categories, only the top stories item triggers a
                    // notification as it is built, and this happens before the root list is
                    // stored.
                    notifyStateChanged(1, "id_top_stories")
                }

            ).asList()

            // Both sub-categories pass 0 as their icon resource.
            mediaListsById["id_my_library"] = arrayOf(
                createCategoryItem(0, R.string.android_auto_recently_added, "id_recent"),
                createCategoryItem(0, R.string.downloaded, "id_downloaded")
            ).asList()

            // The favorites list, not the library items, fills the recently added node.
            val recentlyAddedItems = favorites.map {

                createArticleItem(context, thumbnailBaseUrl, it, issueRoundedThumbnailOptions).apply {

                    // Each item whose media id is present triggers a notification for that id. An
                    // item without one is still listed but sends nothing.
                    getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)?.also { issueUid ->
                        notifyStateChanged(1, issueUid)
                    }
                }
            }
            mediaListsById["id_recent"] = recentlyAddedItems

            // The library items are handed to publishDownloads; none of them is stored by this
            // method.
            publishDownloads(myLibraryItems)

            mediaListsById["id_top_publications"] = arrayOf(
                createCategoryItem(R.drawable.ic_auto_magazines, R.string.magazines, "id_magazines"),
                createCategoryItem(R.drawable.ic_auto_newspapers, R.string.newspapers, "id_newspapers")
            ).asList()

            // Uses the same item-building and notification pattern as the recent list. An empty
            // magazines list stores an empty child list.
            mediaListsById["id_magazines"] = magazines.map {

                createArticleItem(context, thumbnailBaseUrl, it, issueRoundedThumbnailOptions).apply {

                    getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)?.also { issueUid ->
                        notifyStateChanged(1, issueUid)
                    }

                }

            }

            mediaListsById["id_newspapers"] = newspapers.map {

                createArticleItem(context, thumbnailBaseUrl, it, issueRoundedThumbnailOptions).apply {

                    getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)?.also { issueUid ->
                        notifyStateChanged(1, issueUid)
                    }
                }

            }

        }
    }

}
