/*
 * Pops the child fragment from the catalog fragment's parent router, or does nothing if there is
 * no router.
 */
package app.books3

import com.evsanor.pressreader.android.books.BooksCatalogFragment

class FragmentRouterAction(
    private val fragment: BooksCatalogFragment
) : Function0<Unit> {
    override fun invoke() {
        fragment.findParentRouter()?.popChildFragment()
    }
}
