package app.remote

import android.graphics.Bitmap
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.newspaperview.BaseRenderView
import java.util.concurrent.Callable

internal class PageCallable(val type: Int, val dependency1: Any, val dependency2: Any?) : Callable<Any?> {

    override fun call(): Any? {
        when (type) {
            0 -> {
                val catalogRepository = dependency1 as MyNewspapersRepository
                val cid: String = dependency2 as String
                // When the repository has no such newspaper, this falls back to an empty issue
                // carrying only the cid, so callers always get an issue.
                return (catalogRepository.catalogRepository.findIssue(null, cid)
                        ?: CatalogIssue().also { it.cid = cid })
            }

            else -> {
                val baseRenderView = dependency1 as BaseRenderView.PageView
                val tile = dependency2 as BaseRenderView.Tile
                val bitmap: Bitmap = baseRenderView.loadPageBitmap(tile.pageKey)
                // The view may have moved to another page while the bitmap loaded. A bitmap for
                // the wrong page is rejected by throwing.
                if (baseRenderView.page.key == tile.pageKey) {
                    return bitmap
                }
                throw RuntimeException()
            }
        }
    }
}
