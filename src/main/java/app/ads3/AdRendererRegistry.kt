package app.ads3

/** The ad renderer factories, keyed by the ad spec key a campaign names ("SpotX", "YouTube"). */
object AdRendererRegistry {
    @JvmField
    val factories = HashMap<String, AdRenderer.AdRendererFactory>()

    /** The app start's name for the same map. */
    val renderers: HashMap<String, AdRenderer.AdRendererFactory>
        get() = factories
}
