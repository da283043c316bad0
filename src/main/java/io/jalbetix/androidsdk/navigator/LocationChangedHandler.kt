/*
 * Binds a Navigator as a zero-argument function reference, so invoking it calls
 * internalLocationChangedHandler on that Navigator.
 */
package io.jalbetix.androidsdk.navigator

import kotlin.jvm.internal.FunctionReferenceImpl

internal class LocationChangedHandler(navigator: Navigator) :
    FunctionReferenceImpl(0, navigator, Navigator::class.java, "internalLocationChangedHandler", "internalLocationChangedHandler()V", 0),
    Function0<Any?> {
    override fun invoke() = (receiver as Navigator).internalLocationChangedHandler()
}
