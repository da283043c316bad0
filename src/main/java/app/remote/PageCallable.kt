package app.remote

import com.evsanor.pressreader.android.core.catalog.CatalogIssue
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

            // The other kinds (a page bitmap of BaseRenderView) are in PageCallableOtherBranches: no caller selects them.
            else -> throw IllegalArgumentException("PageCallable kind $type")
        }
    }
}
