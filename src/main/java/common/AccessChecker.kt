package common

import services.ServiceLocator

/**
 * Whether the signed-in user may use restricted features (full access to the content).
 */
object AccessChecker {
    @JvmStatic
    fun hasFullAccess(): Boolean = ServiceLocator.getInstance().getUserSettings().hasFullAccess()
}
