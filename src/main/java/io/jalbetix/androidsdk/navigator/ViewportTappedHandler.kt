/*
 * Binds a Navigator as a one-argument function reference, so invoking it with a non-null value
 * calls internalViewportTappedHandler.
 */
package io.jalbetix.androidsdk.navigator

import kotlin.jvm.internal.FunctionReferenceImpl

internal class ViewportTappedHandler(navigator: Navigator) :
    FunctionReferenceImpl(1, navigator, Navigator::class.java, "internalViewportTappedHandler", "internalViewportTappedHandler(Ljava/lang/Object;)V", 0),
    Function1<Any, Any?> {
    override fun invoke(p0: Any) = (receiver as Navigator).internalViewportTappedHandler(p0)
}
