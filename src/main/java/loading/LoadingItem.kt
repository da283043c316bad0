package loading

/**
 * A list entry that stands for content still loading rather than a loaded item; lists that pick
 * a real item (IssueListFilter) skip it.
 */
interface LoadingItem
