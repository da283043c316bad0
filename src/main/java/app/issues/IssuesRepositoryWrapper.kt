package app.issues

import app.categories.SearchRepository

/**
 * Same shape as IssuesRepositoryHolder: one SearchRepository, no added behaviour.
 */
class IssuesRepositoryWrapper(val issuesRepository: SearchRepository)
