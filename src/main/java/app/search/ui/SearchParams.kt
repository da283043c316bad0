/*
 * A value object that pairs a SearchQuery with a page size and compares by content. equals and
 * hashCode both use params, pageSize and viewType. So two instances with equal queries and page
 * sizes act as the same key in maps or caches. toString prints them under the SearchArticleParams
 * label.
 */
package app.search.ui

import hashing.IntHashHelper
import search.SearchQuery

class SearchParams(val params: SearchQuery, val pageSize: Int) {

    /**
     * This is the same constant for every instance, so it never makes two instances unequal. It
     * only feeds a fixed term into hashCode.
     */
    val viewType: String = "search"

    /** The search the parameters carry (callers read it as query). */
    val query: SearchQuery get() = params

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SearchParams) return false

        if (this.params != other.params) {
            return false
        }
        if (this.pageSize != other.pageSize) {
            return false
        }
        if (this.viewType != other.viewType) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        // params' hash is multiplied by 31 and combined with pageSize through IntHashHelper. Then
        // viewType's hash, which is constant, is added.
        var result = params.hashCode() * 31
        result = IntHashHelper.combine(pageSize, result, 31)

        return viewType.hashCode() + result
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("SearchArticleParams(")
        sb.append("params=")
        sb.append(params)
        sb.append(", ")
        sb.append("pageSize=")
        sb.append(pageSize)
        sb.append(", ")
        sb.append("viewType=")
        sb.append(viewType)
        sb.append(')')
        return sb.toString()
    }
}
