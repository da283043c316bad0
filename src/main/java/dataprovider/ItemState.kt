package dataprovider

import app.homefeed.SimilarStoriesFeed

/**
 * The states SimilarFlowViewModel sends to its fragment: a similar-stories feed ready to show.
 */
sealed class ItemState {
    class Loaded(val feed: SimilarStoriesFeed) : ItemState()
}
