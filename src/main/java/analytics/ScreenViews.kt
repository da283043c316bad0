/*
 * Holds the fixed set of publication screen views, each paired with the display name sent to
 * analytics.
 */
package analytics

/**
 * Screen names reported to analytics.
 */
object ScreenViews {
    enum class PublicationsScreenView(val screenName: String) {
        TOP_PUBLICATIONS("Top publications"),
        RECENTLY_READ("Recently read"),
        TOP_NEWSPAPERS("Top newspapers"),
        TOP_MAGAZINES("Top magazines"),
    }
}
