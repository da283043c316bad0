/*
 * Router fragment that opens one home feed section. newInstance packs a HomeFeedSection and a
 * category name into arguments. onViewCreated reads them back, switches to category mode and
 * pushes a SectionFragment that carries the service, section and category. It also routes comment
 * selections from the flow view model to the comments popup. Nothing is pushed when the section
 * argument or the service is missing.
 */
package app.article2

import actions.ActionsEntry
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import app.talverex.ViewMode
import comments.Comment
import app.flow2.SectionFragment
import listeners.CommentListener as CommentClickListener
import app.reader2.Article
import com.evsanor.pressreader.android.flow.base.FlowRouterFragment
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection

class HomeFeedSectionFragment(): FlowRouterFragment(){
    /**
     * Checking dismissibility also pops this fragment's child from the parent router, when there
     * is one, and always answers true.
     */
    override fun isDismissible(): Boolean {
        findParentRouter()?.let { ParentRouter ->
            ParentRouter.popChildFragment()
        }
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?){
        super.onViewCreated(view, savedInstanceState)
        val sourceListener = object : CommentClickListener {
            override fun onCommentSelected(article: Article?, comment: Comment) {
                showCommentsPopup(article, comment)
            }
        }
        flowViewModel.commentListener = sourceListener
        arguments?.let { arguments ->
            arguments.getParcelable<HomeFeedSection>("section")
                ?.let { section ->
                    openMode(mode = ViewMode.Category, ActionsEntry())
                    // A missing or null category name is passed on as an empty string.
                    val str = this.arguments?.getString("categoryName") ?: ""
                    service?.let {
                        val fragment = SectionFragment()
                        fragment.arguments = bundleOf(
                            Pair("arg_service", it),
                            Pair("arg_section", section),
                            Pair("arg_category", str)
                        )
                        this.pushFragment(fragment)
                    }
                }
        }

    }

    companion object SectionFragmentFactory {

        const val DEFAULT_MODE = 0

        fun newInstance(homeFeedSection: HomeFeedSection, categoryName:String?): HomeFeedSectionFragment {
            val fragment = HomeFeedSectionFragment()
            // These keys must match the ones onViewCreated reads back.
            fragment.arguments = bundleOf(
                    Pair("section", homeFeedSection),
                    Pair("categoryName", categoryName)
            )
            return fragment
        }
    }

}
