/*
 * Wraps the combine extension as a two-argument function value, so two untyped resources can be
 * merged into one paired resource.
 */
package app.bundles.status

import app.access.Resource
import app.access.combine

object BundleResourceMerger : (
    Resource<Any?>,
    Resource<Any?>
) -> Resource<Pair<Any?, Any?>> {

    override fun invoke(
        a: Resource<Any?>,
        b: Resource<Any?>
    ): Resource<Pair<Any?, Any?>> {
        return a.combine(b)
    }
}
