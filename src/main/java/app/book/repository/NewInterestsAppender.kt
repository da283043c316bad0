package app.book.repository

import app.model3.Interest

/**
 * Adds the recommended tags the repository does not list yet to its allInterests and answers a
 * copy of the whole list (the shown interests: the saved ones followed by the recommendations).
 */
class NewInterestsAppender(private val repo: InterestsRepository) : io.reactivex.functions.Function<Any?, List<Interest>> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(recommended: Any): List<Interest> {
        (recommended as List<Interest>).forEach { if (!repo.allInterests.contains(it)) repo.allInterests.add(it) }
        return ArrayList<Interest>(repo.allInterests)
    }
}
