/*
 * Changes the ArticleItem entries of result in place and leaves flowBlocks untouched;
 * CollectionFlowFunction runs it on the main thread. Lookups go through the owner's
 * mLayoutManager, which must be assigned before an article lacking details is reached.
 */
package app.homefeed

import app.di4.AppContainer
import com.bumptech.glide.Glide
import hub.items.ArticleItem
import hub.items.HubEntry
import java.util.concurrent.Callable

/**
 * Fills in missing layout details of the loaded articles, preloads their images and
 * returns [flowBlocks].
 */
class LayoutUpdateTask(
    private val result: List<HubEntry>, private val owner: CollectionFeed, private val flowBlocks: List<HubEntry>
) : Callable<List<HubEntry>> {
    override fun call(): List<HubEntry> {
        result.forEach {
            if (it is ArticleItem) {
                val article = it.article
                // Articles that already have details are skipped, so a repeat run makes no new
                // lookups.
                if (article.article2 == null) {
                    val details = owner.mLayoutManager.selectBestFit(article)
                    if (details != null) {
                        article.article2 = details
                        Glide
                            .with(AppContainer.instance().context)
                            .load(details.url)
                            .preload()
                    }
                }
            }
        }
        return flowBlocks
    }
}
