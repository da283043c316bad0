/*
 * On a failed load, replaces the loader's state with an error resource derived from that state and
 * passes the same resource to the completion.
 */
package app.catalog5

import catalog.Category
import app.access.Resource

class LoadErrorHandler(
    private val owner: NewspapersLoader,
    private val completion: (Resource<List<Category>>) -> Unit,
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        val resource = Resource.errorFrom(owner.state, "", true)
        owner.state = resource

        completion(resource)
    }
}
