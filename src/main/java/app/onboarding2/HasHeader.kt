package app.onboarding2

/**
 * An onboarding list adapter whose first row may be a header and whose last row may be a loading
 * or error footer; both rows span the whole grid width.
 */
interface HasHeader {
    fun hasHeader(): Boolean

    /** The footer's position, or RecyclerView.NO_POSITION without one. */
    fun getFooterPosition(): Int
}
