package notifications

// Kind 1 of DependencyProvider.get, moved here unchanged: it builds the feed repository of another
// version (feed.FeedRepository, network.RequestHelper are not in this tree) and nothing builds
// DependencyProvider with a FeedModule. Left pending.

import app.mapping2.FeedMapper
import feed.FeedRepository
import network.RequestHelper

internal object DependencyProviderOtherBranches {
	fun get(first: javax.inject.Provider<*>, second: javax.inject.Provider<*>): Any {
		return FeedRepository(
				first.get() as RequestHelper,
				second.get() as FeedMapper
			)
	}
}
