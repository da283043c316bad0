package app.publications2

/**
 * The issues of a filter (a catalog section, a category, a title's back issues) are the publications
 * list screen: callers that name this screen get PublicationsListFragment.
 */
typealias PublicationsIssuesFragment = PublicationsListFragment
