/*
 * Asks the JS navigator to resolve a page link JSON object into a Locator, and writes the result
 * into newLocator, which the caller reads afterward as an out parameter.
 */
package io.jalbetix.androidsdk.navigator

import kotlin.jvm.internal.Ref.ObjectRef
import io.jalbetix.androidsdk.publication.Locator
import logging.ErrorLogger
import logging.NavigatorFunction
import org.json.JSONObject

@Suppress("NAME_SHADOWING", "TooGenericExceptionCaught", "TooGenericExceptionCaught", "TooGenericExceptionCaught")
suspend fun pageLinkToLocation(
    navigator: Navigator,
    newLocator: ObjectRef<Locator?>,
    linkObject: JSONObject
) {
    // A result that is not a Locator becomes null through as?. An exception is logged and leaves
    // the element as it was.
    try {
        newLocator.element = navigator.jsNavigator
            .invoker(functionName = "pageLinkToLocation")
            .callFunction(
                args = arrayOf(
                    linkObject
                )
            ) as? Locator
    } catch (error: Exception) {
        ErrorLogger.log(NavigatorFunction.pageLinkToLocation, error)
    }
}
