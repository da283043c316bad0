/*
 * Opens an article details fragment as a child of the activity's dialog router, with a random tag
 * and the scale-fade transition.
 */
package app.actions2

import android.os.Bundle
import app.reader2.Article
import app.ui4.ArticleDetailsFragment
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.core.RouterFragment

class ShowArticleDialogAction(private val activity: MainActivity) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        val article = p1 as Article?
        val fragment: RouterFragment = activity.dialogRouterFragment
        // The article is set directly on the fragment, while the arguments carry only the article
        // id key with a null value.
        val detailsFragment = ArticleDetailsFragment()
        detailsFragment.article = article
        val args = Bundle()
        args.putString("com.evsanor.pressreader.android.ArticleId", null)
        detailsFragment.setArguments(args)
        fragment.addChildFragmentWithRandomTag(detailsFragment, null, ScaleFadeTransition)
    }

}
