package app.issues

import app.categories.SearchRepository

/**
 * Same shape as IssuesRepositoryHolder: one SearchRepository, no added behaviour.
 */
class IssuesRepositoryWrapper(val issuesRepository: SearchRepository) {
    /** The publication screen's latest-issues use case: the calendar of cid's issues. */
    operator fun invoke(cid: String) = issuesRepository.getSearchSuggestions(cid)
}
