/*
 * Maps the article_fragment layout's root and its four child views onto typed fields. inflate
 * builds the view tree and hands it to bind, which casts the root to CoordinatorLayout and looks
 * up each child by id beneath it. The root fills both rootView and coordinatorLayout, so getRoot
 * and coordinatorLayout give the same view.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.reading.nativeflow.views.AnimatedPagePreview
import com.evsanor.pressreader.android.reading.nativeflow.views.TalveRexBlock
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * View binding of layout article_fragment: the article pager with its tools bar, page preview and
 * action button.
 */
class ArticleFragmentBinding(
    private val rootView: CoordinatorLayout,
    @JvmField val coordinatorLayout: CoordinatorLayout,
    @JvmField val viewPager: ViewPager2,
    @JvmField val pagePreview: AnimatedPagePreview,
    @JvmField val talveRexBlock: TalveRexBlock,
    @JvmField val actionButton: FloatingActionButton
) : ViewBinding {

    override fun getRoot(): CoordinatorLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): ArticleFragmentBinding {
            // This always inflates unattached and attaches by hand on the next line. Inflating
            // with attach set to true would return the parent rather than the layout's root, and
            // bind would then cast the wrong view. With attachToParent true but no parent, the
            // view is built and stays unattached.
            val root = inflater.inflate(R.layout.article_fragment, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): ArticleFragmentBinding = ArticleFragmentBinding(
            rootView as CoordinatorLayout,
            rootView,
            rootView.findViewById(R.id.view_pager),
            rootView.findViewById(R.id.page_preview),
            rootView.findViewById(R.id.talveRexBlock),
            rootView.findViewById(R.id.actionButton)
        )
    }
}
