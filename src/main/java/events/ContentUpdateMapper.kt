package events

/**
 * Takes the publication id out of a content update.
 */
class ContentUpdateMapper : (ContentUpdateEvent) -> String {
    override fun invoke(event: ContentUpdateEvent): String = event.cid

    companion object {
        @JvmField
        val instance = ContentUpdateMapper()
    }
}
