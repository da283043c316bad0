/*
 * Casts the fragment's untyped callback argument to a CatalogEvent and runs handleAction for it in
 * a coroutine on the view model's scope.
 */
package app.books

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class ActionDispatchLambda(private val fragment: BooksFragment) : Function1<Any?, Any?> {
    override fun invoke(p0: Any?): Any? {
        val action = p0 as CatalogEvent
        val viewModel = fragment.viewModel
        viewModel.viewModelScope.launch { handleAction(viewModel, action) }
        return Unit
    }
}
