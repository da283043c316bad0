package app.issues

import app.categories.SearchRepository

/**
 * Plain holder: the repository is passed in, not built here.
 */
class IssuesRepositoryHolder(
    val issuesRepository: SearchRepository
)
