package app.remote

import android.graphics.Bitmap
import com.evsanor.pressreader.android.newspaperview.BaseRenderView
import java.util.concurrent.Callable

/**
 * PageCallable's else branch, moved out unchanged: it reads a page key this version's Page does not
 * have, and the only caller (MyNewspapersRepository) selects kind 0. Kept out of the build.
 */
internal class PageCallableOtherBranches(val type: Int, val dependency1: Any, val dependency2: Any?) : Callable<Any?> {

    override fun call(): Any? {
        when (type) {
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
