package banners

/** The content of a hub banner slot (a regional or local-store banner). */
open class BannerData(val isVisible: Boolean)

/** A banner slot with nothing to show; [isVisible] tells whether the slot still takes room. */
class EmptyBannerData(isVisible: Boolean) : BannerData(isVisible)
