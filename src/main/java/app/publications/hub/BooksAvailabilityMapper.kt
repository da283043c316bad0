/*
 * Wraps a BooksAvailabilityTask for the given flag in a Completable, so the fetch and category
 * load run only once it is subscribed.
 */
package app.publications.hub

class BooksAvailabilityMapper(private val viewModel: PublicationsHubViewModel) : (Boolean) -> Any {
    override fun invoke(isBooksAvailable: Boolean): Any {
        val task = BooksAvailabilityTask(viewModel, isBooksAvailable)
        return io.reactivex.Completable.fromAction(task)
    }
}
