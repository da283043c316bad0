/*
 * Predicate that passes every Resource that is not Loading, errors included.
 */
package app.bundles.status

import app.access.Resource

object NonErrorFilter : (Resource<*>) -> Boolean {
    override fun invoke(it: Resource<*>): Boolean = it !is Resource.Loading
}
