/*
 * Builds a LibraryDocument's page list once and caches it on the owner. LibraryDocument.loadPages
 * runs it on the io scheduler, and later calls return the cached articleProvider without
 * rebuilding it.
 */
package app.document

import java.util.ArrayList
import java.util.concurrent.Callable

class ContentsLoader(val owner: LibraryDocument): Callable<EmptyArticleProvider?> {
    override fun call(): EmptyArticleProvider? {
        with(owner) {
            if (articleProvider == null) {
                with(EmptyArticleProvider(owner)) provider@{
                    pages = ArrayList()
                    with(item) {
                        // Picks the first format that is null, has null pages or has at least one
                        // page, so formats with empty page lists are skipped. If none matches, the
                        // list stays empty, and null page entries are dropped.
                        document.formats?.firstOrNull { it == null || it.pages == null || it.pages.isNotEmpty() }?.pages?.forEach { pageInfo ->
                            if (pageInfo != null) {
                                this@provider.pages!!.add(PageLinkGroup(pageInfo).apply {
                                    issueInfo = item
                                    issue = this@provider
                                })
                            }
                        }
                    }
                    owner.articleProvider = this
                }
            }
            return articleProvider
        }

    }
}
