package app.publications5

/**
 * The place a promo banner is shown in. Providers do not read it; the hub passes a plain
 * placeholder object, so any value stands for a slot.
 */
typealias BannerSlot = Any
