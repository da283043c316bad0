/*
 * Extends an ArrayList of ItemWrapper with a removal of every entry sharing one cid. The other
 * overrides just call through to ArrayList.
 */
package app.book

import java.util.ArrayList

/**
 * List of [ItemWrapper]s that can drop every entry belonging to a given cid.
 */
class BookItemList : ArrayList<ItemWrapper>() {
    fun removeByCid(cid: String?) {
        var i = 0
        // i only advances when nothing was removed, because removeAt shifts the next entry into
        // slot i. For example, cids [a, a, b] with cid a removes index 0 twice and leaves [b]. A
        // null cid matches entries whose cid is null.
        while (i < super.size) {
            if (get(i).item.cid == cid) {
                removeAt(i)
            } else {
                i++
            }
        }
    }

    override fun remove(element: ItemWrapper): Boolean {
        return super.remove(element)
    }

    override fun indexOf(element: ItemWrapper): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: ItemWrapper): Int {
        return super.lastIndexOf(element)
    }

    override operator fun contains(element: ItemWrapper): Boolean {
        return super.contains(element)
    }
}
