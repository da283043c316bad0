package app.homefeed

import hub.items.HubEntry

/**
 * Removes entries of type 8 from the items of a public [CollectionFeed].
 */
class FilterAdsFunction(
    private val feed: CollectionFeed
) : (@ParameterName(name = "from") MutableList<HubEntry>) -> MutableList<HubEntry> {
    /**
     * Always builds a new list in the same order. from is left unchanged.
     */
    override fun invoke(from: MutableList<HubEntry>): MutableList<HubEntry> {
        val filtered = arrayListOf<HubEntry>()
        for (f in from) {
            // Non-public feeds keep every entry.
            if (feed.publicFeed && f.type == 8) continue
            filtered.add(f)
        }
        return filtered
    }
}
