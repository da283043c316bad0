/*
 * Restores the reading position and the opened-article history of a navigator from the radio table
 * rows stored for its service. It does nothing when the service is null or the query returns null,
 * and use closes the cursor afterwards.
 */
package app.issue.loader

import android.text.TextUtils
import app.model2.PageNavigator
import radio2.RadioTable

internal object OpenedArticlesRestorer : (PageNavigator) -> Unit {

    override fun invoke(navigator: PageNavigator) {
        navigator.service?.let { service ->
            RadioTable.queryRadio(service.id, navigator)?.use { cursor ->
                var colCurrentArticle = cursor.getColumnIndex("current_article")
                var colCurrentSection = cursor.getColumnIndex("current_section")
                var colOpenedArticles = cursor.getColumnIndex("opened_articles")

                // With several rows, each row overwrites the indices, so the last row wins, while
                // history keeps adding across rows.
                while (cursor.moveToNext()) {
                    // Opened articles are stored as a bracketed, comma-separated list
                    navigator.apply {
                        pageIndex = cursor.getInt(colCurrentArticle)
                        sectionIndex = cursor.getInt(colCurrentSection)

                        val openedStr = cursor.getString(colOpenedArticles)

                        // The first and last characters are removed, so "[a,b]" adds "a" and "b";
                        // a value of two characters or fewer, such as "[]", adds nothing.
                        if (!TextUtils.isEmpty(openedStr) && openedStr.length > 2) {
                            history.addAll(
                                openedStr
                                    .substring(1, openedStr.length - 1)
                                    .split(",")
                                    .toList()
                            )
                        }
                    }
                }
            }
        }
    }
}
