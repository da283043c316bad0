/*
 * Updates an article popup's save item from the popup's current collections. The article takes the
 * collections as tags, and the item's bookmarked flag, title and subtitle follow from them. In the
 * bookmarks view mode, a delete entry is also inserted into menuItems.
 */
package app.talverex

import android.content.res.Resources
import android.text.TextUtils
import android.widget.BaseAdapter
import android.widget.ListView
import app.actions2.NewspaperActionHandler
import app.reader2.Article
import io.reactivex.functions.Action
import com.evsanor.pressreader.android.hc.R
import menu.MenuItem2
import usercollections.UserCollection
import java.util.Date

class SavePagesTask(
        val dialog: TalveRexPopup,
        val progress: Article,
        val menuItems: ArrayList<MenuItem2>,
        val resources: Resources
) : Action {

    override fun run() {
        dialog.apply {
            // The tags are assigned before any of the hasCategories checks below.
            progress.tags = items

            saveItem?.apply {
                bookmarked = progress.hasCategories()

                if (progress.hasCategories()) {
                    val joined = UserCollection.joinNames(items)
                    // Earliest collection date, starting from now
                    var earliest = Date()
                    for (collection in items) {
                        if (collection.date.before(earliest)) {
                            earliest = collection.date
                        }
                    }
                    title = context.getString(R.string.page_set_saved, dateFormat.format(earliest))

                    // When collections are disabled, the subtitle keeps whatever value it already
                    // had.
                    if (config.features.collectionsEnabled) {
                        subtitle = when {
                            TextUtils.isEmpty(joined) -> ""
                            else -> "${context.getString(R.string.collections)}: $joined"
                        }
                    }
                    // This is an identity comparison, so the branch runs only when resultHandler
                    // is the ViewMode.Bookmarks instance itself.
                    if (resultHandler === ViewMode.Bookmarks) {
                        // Inserting at size - 1 places the delete entry just before the last item,
                        // so with three items it goes to index 2. menuItems must not be empty,
                        // because index -1 throws IndexOutOfBoundsException.
                        menuItems.add(
                                menuItems.size - 1,
                                MenuItem2(
                                        0,
                                        R.drawable.ic_bookmark_delete,
                                        resources.getString(R.string.btn_delete),
                                        null,
                                        NewspaperActionHandler {
                                            // When the entry is chosen, this deletes the same
                                            // article through the popup that owns it.
                                            dialog.delete(progress)
                                        }
                                )
                        )
                    }
                }

                ((contentView as ListView).adapter as BaseAdapter).notifyDataSetChanged()
            }
        }
    }
}
