/*
 * Used as a callback on a view, which it ignores: it sets the list's top padding and keeps the
 * other sides, then adds a bottom-spacing decoration that skips PublicationsHeaderView items.
 */
package app.publications2

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.publications.view.PublicationsHeaderView
import app.layout.decor.BottomSpacingItemDecoration

class HeaderPaddingApplier(
    private val listView: RecyclerView,
    private val paddingTop: Int,
    private val bottomSpacing: Int
) : (View) -> Unit {

    override fun invoke(view: View) {
        listView.setPadding(
            listView.paddingLeft,
            paddingTop,
            listView.paddingRight,
            listView.paddingBottom
        )
        // Each call adds one more decoration, so repeated calls stack their spacing.
        listView.addItemDecoration(BottomSpacingItemDecoration(bottomSpacing).apply {
            val arrayList = ArrayList<Class<*>>()
            arrayList.add(PublicationsHeaderView::class.java)
            ignoredViewClasses = arrayList
        })
    }
}
