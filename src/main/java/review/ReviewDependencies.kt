/*
 * Bundles the context, settings, reachability manager and configuration that ReviewRequestListener
 * hands to RouterBase once the review flow completes.
 */
package review

import android.content.Context
import app.access.ServiceReachabilityManager
import app.factories.AppConfiguration
import app.factories.AppSettings

class ReviewDependencies(
	val context: Context,
	val repository: AppSettings,
	val serviceReachability: ServiceReachabilityManager,
	val tracker: AppConfiguration)
