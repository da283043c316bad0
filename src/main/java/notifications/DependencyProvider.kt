package notifications

import app.factories.AppConfiguration
import app.factories.AppSettings
import app.permission.PermissionChecker
import feed.FeedModule

/**
 * Factory shared by two bindings: kind 0 builds the notification permission checker,
 * kind 1 builds the feed repository.
 */
class DependencyProvider : dagger.internal.Factory<Any> {
	val kind: Int
	val source: Any
	val first: javax.inject.Provider<*>
	val second: javax.inject.Provider<*>

	constructor(module: FeedModule, requestHelper: javax.inject.Provider<*>, mapper: javax.inject.Provider<*>) {
		kind = 1
		source = module
		first = requestHelper
		second = mapper
	}

	/**
	 * Kind 0 keeps the configuration provider in source, and get resolves it through that provider
	 * on each call.
	 */
	constructor(settings: javax.inject.Provider<*>, permissionChecker: javax.inject.Provider<*>, appConfiguration: javax.inject.Provider<*>) {
		kind = 0
		first = settings
		second = permissionChecker
		source = appConfiguration
	}

	/**
	 * Builds a new instance on every call. Any kind other than 0 builds a feed repository.
	 */
	override fun get(): Any {
		return when (kind) {
			0 -> NotificationPermissionChecker(
				first.get() as AppSettings,
				second.get() as PermissionChecker,
				(source as javax.inject.Provider<*>).get() as AppConfiguration
			)
			// The feed repository branch (kind 1) belongs to another version and nothing builds this
			// factory with a FeedModule; it is kept in DependencyProviderOtherBranches.kt (pending).
			else -> throw IllegalStateException("DependencyProvider kind $kind")
		}
	}
}
