/*
 * Binds a Navigator as a one-argument function reference, so invoking it with a nullable value
 * calls internalSelectionChangingHandler with that value.
 */
package io.jalbetix.androidsdk.navigator

import kotlin.jvm.internal.FunctionReferenceImpl

internal class SelectionChangingHandler(navigator: Navigator) :
    FunctionReferenceImpl(1, navigator, Navigator::class.java, "internalSelectionChangingHandler", "internalSelectionChangingHandler(Ljava/lang/Object;)V", 0),
    Function1<Any?, Any?> {
    override fun invoke(p1: Any?) = (receiver as Navigator).internalSelectionChangingHandler(p1)
}
