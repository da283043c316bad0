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
                // Only articles without details are touched, and existing details are kept.
                if (article.details == null) {
                    val details = owner.mLayoutManager.selectBestFit(article)
                    if (details != null) {
                        article.details = details
                        // Images are preloaded only for details assigned in this pass.
                        Glide
                            .e(AppContainer.instance().context)
                            .q(androidx.activity.s_2.g(details))
                            .Z()
                    }
                }
            }
        }
        // The articles in result are changed in place. flowBlocks is returned as it was given.
        return flowBlocks
    }
}
