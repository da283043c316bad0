/*
 * Wraps layout article_flow. inflate builds the view tree, and bind pairs its FrameLayout root
 * with the two FragmentContainerViews with ids webview and child_fragment_container.
 */
package com.evsanor.pressreader.android.flow.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentContainerView
import androidx.viewbinding.ViewBinding
import com.evsanor.pressreader.android.R

/** Layout article_flow as the home tab binds it: the smart flow's container and the child router's container. */
class ArticleFlowBinding(
    private val rootView: FrameLayout,
    @JvmField val webview: FragmentContainerView,
    @JvmField val childFragmentContainer: FragmentContainerView,
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ArticleFlowBinding {
            val root = inflater.inflate(R.layout.article_flow, parent, false)
            // With a null parent the attach step is skipped, even when attachToParent is true.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun inflate(inflater: LayoutInflater): ArticleFlowBinding = inflate(inflater, null, false)

        /**
         * No id is checked here; if either view is missing from the layout, the call fails when
         * the null reaches the constructor's non-null parameter.
         */
        @JvmStatic
        fun bind(root: View): ArticleFlowBinding = ArticleFlowBinding(
            root as FrameLayout,
            root.findViewById(R.id.webview),
            root.findViewById(R.id.child_fragment_container),
        )
    }
}
