package app.paging

/** Kotlin callers' copy of a PagingState: the fields not named keep their current values. */
fun PagingState.copy(
    isLoading: Boolean = this.isLoading,
    canLoadMore: Boolean = this.canLoadMore,
    isEmpty: Boolean = this.isEmpty,
    isError: Boolean = this.isError,
) = PagingState(isLoading, canLoadMore, isEmpty, isError)
