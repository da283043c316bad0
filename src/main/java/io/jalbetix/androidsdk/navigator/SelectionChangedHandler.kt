/*
 * Binds a Navigator as a one-argument function reference, so invoking it with a nullable value
 * calls internalSelectionChangedHandler with that value.
 */
package io.jalbetix.androidsdk.navigator

import kotlin.jvm.internal.FunctionReferenceImpl

internal class SelectionChangedHandler(navigator: Navigator) :
    FunctionReferenceImpl(1, navigator, Navigator::class.java, "internalSelectionChangedHandler", "internalSelectionChangedHandler(Ljava/lang/Object;)V", 0),
    Function1<Any?, Any?> {
    override fun invoke(p0: Any?) = (receiver as Navigator).internalSelectionChangedHandler(p0)
}
