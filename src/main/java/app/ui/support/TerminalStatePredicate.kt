/*
 * Only Success and Error count as terminal; any other Resource state is rejected.
 */
package app.ui.support

import app.access.Resource

internal object TerminalStatePredicate : (Resource<Any>) -> Boolean {
    override fun invoke(state: Resource<Any>): Boolean = state is Resource.Success || state is Resource.Error
}
