/*
 * Runs when a parsed element ends. It takes the pages collected in the shared PageListHolder and
 * replaces that library item's rows in the "pages" table within one transaction. Existing rows are
 * deleted by the first page's issue rowId, then each page is inserted with its number, labels,
 * size and spreads.
 */
package app.dalnerio

import android.content.ContentValues
import android.sax.EndElementListener
import app.di4.AppContainer
import logging.Logger

class PageSaveListener(private val owner: PageListHolder) : EndElementListener {
    // Replaces the stored pages of the library item with the parsed ones
    override fun end() {
        @Suppress("UNCHECKED_CAST")
        val pages = owner.pages as ArrayList<app.reader2.Page>? ?: return
        val cv = ContentValues()
        val db = AppContainer.instance().networkConfig.database()

        if (db != null) {
            try {
                db.beginTransaction()
                if (pages.size > 0) {
                    db.delete(
                        "pages", "my_library_item_id=?",
                        arrayOf(pages[0].issue.issue!!.rowId.toString())
                    )
                }

                for (page in pages) {
                    cv.clear()
                    cv.put("my_library_item_id", page.issue.issue!!.rowId)
                    cv.put("page_number", page.pageNumber)
                    cv.put("page_name", page.pageLabel)
                    cv.put("section_name", page.sectionName)
                    cv.put("width", page.bounds.width)
                    cv.put("height", page.bounds.height)
                    // Spreads are stored as comma-joined text, e.g. spreads [100, 150] become
                    // "100,150".
                    cv.put("zoom_scales", page.spreads.joinToString(","))
                    db.insert("pages", null, cv)
                }
                db.setTransactionSuccessful()
            } catch (ex: Exception) {
                Logger.error(ex)
            } finally {
                // Commits only if setTransactionSuccessful ran, so an exception rolls back the
                // delete and the inserts together.
                db.endTransaction()
            }
        }
    }
}
