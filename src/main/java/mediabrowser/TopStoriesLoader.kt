/*
 * Converts articles into playable top stories metadata items, replaces the "id_top_stories" list
 * with them, and then notifies for that id.
 */
package mediabrowser

import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import app.reader2.Article
import java.text.SimpleDateFormat
import java.util.Locale

class TopStoriesLoader(val service: MediaCatalog) : (List<Article>) -> Unit {

    override fun invoke(articles: List<Article>) {

        // A new formatter is created on each call. It gives a short English month and the day
        // number, such as "Mar 2".
        val targetFormat = SimpleDateFormat("MMM d", Locale.US)

        service.mediaListsById["id_top_stories"] = articles.map {

            // The service's dateFormat reads the article's date string. If parsing yields null,
            // the raw date string is shown unchanged.
            val issueDate = service.dateFormat.parse(it.dateString)
                ?.let { d -> targetFormat.format(d) } ?: it.dateString

            val bookTitle = it.issue?.title ?: ""

            MediaMetadataCompat.Builder().apply {

                putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, it.id)
                putString(MediaMetadataCompat.METADATA_KEY_TITLE, it.getCaption(true).text)
                // The subtitle is the issue title, a middle dot and the date. A missing issue
                // leaves an empty title, so the subtitle starts with a space.
                putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, "$bookTitle \u00b7 $issueDate")
                putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, it.getCaption(true).text)
                putLong(
                    "com.example.android.uamp.media.METADATA_KEY_UAMP_FLAGS",
                    MediaBrowserCompat.MediaItem.FLAG_PLAYABLE.toLong()
                )

            }.build()
        }

        // The notification is sent only after the new list is stored, and is sent even when the
        // list is empty.
        service.notifyStateChanged(2, "id_top_stories")

    }

}
