package comments

import pages.PageItem

/**
 * A page set someone shared: which pages of which issue, who shared it, and the previews of its
 * pages shown on its card.
 */
class CommentTarget {
    @JvmField var id: String? = null
    @JvmField var pageSetId: String? = null
    @JvmField var cid: String? = null
    @JvmField var issueId: String? = null
    @JvmField var pages: ArrayList<PageItem> = ArrayList()
    /** The height the page previews are shown at. */
    @JvmField var pageHeight: Int = 0
    @JvmField var ownerId: String? = null
    @JvmField var ownerName: String? = null
    @JvmField var ownerAvatar: String? = null
}
