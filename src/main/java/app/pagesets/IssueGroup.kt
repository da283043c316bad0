package app.pagesets

import com.evsanor.pressreader.android.core.Service
import comments.CommentTarget

/**
 * A page set of an issue: a group of page numbers a user selected (and maybe shared), with the
 * collections saved for it.
 */
class IssueGroup @JvmOverloads constructor(
    @JvmField var key: String? = null,
    @JvmField var pageSetId: String? = null,
    @JvmField var cid: String? = null,
    @JvmField var pageNumbers: Set<Int> = emptySet(),
    @JvmField var service: Service? = null
) {
    /** The user who made the page set. */
    @JvmField var groupId: String? = null
    /** The keys of the collections saved with the page set. */
    @JvmField var collectionKeys: Set<String> = emptySet()
    @JvmField var items: Set<*>? = null

    /** The page set a shared-pages card stands for, seen through the given service. */
    constructor(target: CommentTarget, service: Service?) : this(target.pageSetId, target.pageSetId, target.cid, emptySet(), service) {
        groupId = target.ownerId
    }

    fun setItems(items: Set<*>?) {
        this.items = items
    }

    /** The page set holds exactly these pages. */
    fun matchesPages(pages: Set<Int>?): Boolean = pages != null && pages == pageNumbers
}
