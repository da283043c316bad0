/*
 * Turns a page navigator's sections into playable metadata items under sectionId, stores them in
 * the catalog's list map, and then notifies for that section id.
 */
package mediabrowser

import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import app.model2.PageNavigator

class SectionItemsLoader(val service: MediaCatalog, val sectionId: String): (PageNavigator) -> Unit {

    override fun invoke(pageNavigator: PageNavigator) {

        val sections = pageNavigator.mSections

        // Pages from all sections are merged in section order.
        sections.map { it.pages }.flatten().apply {

            val items: ArrayList<MediaMetadataCompat> = ArrayList()

            for (media in this) {

                val mediaItemMetadata = MediaMetadataCompat.Builder().apply {
                    // Child ids join the section id and the article id with "|". For example,
                    // section "s1" with article "42" gives "s1|42".
                    putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, sectionId + "|" + media.articleId)
                    putString(MediaMetadataCompat.METADATA_KEY_TITLE, media.title)
                    // This lookup is repeated for every page. Each item copies the section's own
                    // subtitle, or an empty string if the section item or its subtitle is missing.
                    val subtitle = service.findMediaItem(sectionId)?.getString(
                        MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE
                    ) ?: ""
                    putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, subtitle)
                    putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, media.title)
                    putLong(
                        "com.example.android.uamp.media.METADATA_KEY_UAMP_FLAGS",
                        MediaBrowserCompat.MediaItem.FLAG_PLAYABLE.toLong()
                    )
                }.build()

                items.add(mediaItemMetadata)
            }

            // The new list replaces any earlier one for this section before the notification is
            // sent. A navigator with no pages stores an empty list.
            service.mediaListsById[sectionId] = items

            service.notifyStateChanged(2, sectionId)
        }
    }

}
