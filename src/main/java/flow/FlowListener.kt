package flow

import android.view.View
import app.reader2.Article
import com.evsanor.pressreader.android.flow.base.FlowRouterFragment
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import feedui.HomeFeedCallbacks

/**
 * What the cards of an article flow report to the flow: an article opens in the article pager over
 * the flow (paging through the feed it was tapped in; in an activity without a main router, such as the
 * page reader, over the flow's own router), a related story opens in article details, a long press or the card's
 * menu button opens its menu, comments and sections open through the router, back steps back in the flow.
 */
class FlowListener(private val router: FlowRouterFragment) : HomeFeedCallbacks {
    override fun onItemClick(article: Article) {
        val feed = router.findFlowFragment()?.adapter?.source
        router.navigator.openArticleInIssue(
            router.routerFragment ?: router, null, router.currentMode, false, false, article,
            router.flowViewModel.networkConfig, feed, false
        )
    }

    override fun onItemDownload(article: Article) {
        router.navigator.openArticleDetails(router.routerFragment ?: router, article, null)
    }

    override fun onItemLongClick(article: Article?) {
        if (article != null) router.showArticleMenu(article)
    }

    override fun onItemShare(view: View?, article: Article) {
        router.showArticleMenu(article)
    }

    override fun onCommentsClick(article: Article, commentId: String?) {
        router.showCommentsPopup(article, null)
    }

    override fun onSectionSelected(section: HomeFeedSection) {
        router.navigator.openHomeFeedSection(router.routerFragment, section)
    }

    override fun onBack() {
        FlowRouterFragment.navigateBackIfNeeded(router)
    }
}
