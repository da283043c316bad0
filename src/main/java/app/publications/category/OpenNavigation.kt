/*
 * A no-argument callback that opens the empty search screen through AppNavigator. The navigation
 * controller and parent router are looked up only when it is invoked.
 */
package app.publications.category

import app.di4.AppContainer as AppServices

internal class OpenNavigation(
    private val fragment: PublicationsCategoryFragment,
) : () -> Unit {
    override fun invoke() {
        val navigationController = AppServices.instance().getNavigationController()
        app.nav.AppNavigator.openSearchEmpty(navigationController, fragment.findParentRouter())
    }
}
