/*
 * Binds a Navigator as a one-argument function reference, so invoking it with a non-null value
 * calls internalHighlightSelectedHandler with that value.
 */
package io.jalbetix.androidsdk.navigator

import kotlin.jvm.internal.FunctionReferenceImpl

internal class HighlightSelectedHandler(navigator: Navigator) :
    FunctionReferenceImpl(1, navigator, Navigator::class.java, "internalHighlightSelectedHandler", "internalHighlightSelectedHandler(Ljava/lang/Object;)V", 0),
    Function1<Any, Any?> {
    override fun invoke(p0: Any) = (receiver as Navigator).internalHighlightSelectedHandler(p0)
}
