package app.catalog5

import app.access.Resource
import catalog.Category

/**
 * Stores the loaded categories and reports them. The unchanged list (no catalog stored) restores
 * the state from before the load. A call made during the load starts one more load afterwards.
 */
class ResultUpdateHandler(
    private val categories: List<Category>,
    private val owner: NewspapersLoader,
    private val oldState: Resource<List<Category>>,
    private val completion: (Resource<List<Category>>) -> Unit,
) : (List<Category>) -> Unit {
    override fun invoke(list: List<Category>) {
        val pending = owner.loadingFlag
        owner.state = if (list === categories) oldState else Resource.success(oldState, list)
        completion(owner.state)
        if (pending) {
            owner.loadingFlag = false
            owner.load(completion)
        }
    }
}
