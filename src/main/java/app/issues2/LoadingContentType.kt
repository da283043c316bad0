package app.issues2

/**
 * Content type of the placeholder cells shown while the latest issues load: every index maps to
 * this one type.
 */
internal object LoadingContentType : (Int) -> Any? {
    override fun invoke(index: Int): Any? = this
}
