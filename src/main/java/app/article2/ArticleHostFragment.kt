/*
 * Once its view exists, this router fragment sends comment selections to a comments popup and
 * switches to the Similar view mode. If an article was set, it then pushes a similar-articles flow
 * fragment seeded with that article.
 */
package app.article2

import actions.ActionsEntry
import android.os.Bundle
import android.view.View
import com.evsanor.pressreader.android.flow.base.FlowRouterFragment
import comments.Comment
import listeners.CommentListener
import app.reader2.Article
import app.talverex.ViewMode
import dataprovider.SimilarFlowFragment

class ArticleHostFragment : FlowRouterFragment() {

    /**
     * Must be assigned before onViewCreated runs, or no flow fragment is pushed.
     */
    @JvmField var article: Article? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        flowViewModel.commentListener = object : CommentListener {
            override fun onCommentSelected(article: Article?, comment: Comment) {
                showCommentsPopup(article, comment)
            }
        }

        openMode(ViewMode.Similar, ActionsEntry())

        article?.let {
            val fragment = SimilarFlowFragment()
            fragment.flowSource = it
            pushFragment(fragment)
        }
    }

}
