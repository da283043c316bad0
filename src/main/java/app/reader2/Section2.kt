/*
 * Tracks a page range that starts as a single page, along with a selection flag.
 */
package app.reader2

data class Section2(val startPage: Page) {
    var endPage: Page = startPage
    var isSelected: Boolean = false

    /**
     * Equality and hash include the mutable endPage and isSelected, so changing either one changes
     * an instance's hash.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Section2) return false
        if (startPage != other.startPage) return false
        if (endPage != other.endPage) return false
        return isSelected == other.isSelected
    }

    override fun hashCode(): Int =
        (startPage.hashCode() * 31 + endPage.hashCode()) * 31 + isSelected.hashCode()

    override fun toString(): String =
        "Section(startPage=$startPage, endPage=$endPage, isSelected=$isSelected)"
}
