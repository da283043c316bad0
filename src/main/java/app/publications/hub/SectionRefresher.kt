package app.publications.hub

/** Called once featured hotspot content has been loaded, so the hub rebuilds its sections. */
fun interface SectionRefresher {
    fun refresh()
}
