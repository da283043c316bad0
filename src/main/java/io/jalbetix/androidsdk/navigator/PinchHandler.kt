/*
 * Binds a Navigator as a two-argument function reference, so invoking it with a String and a
 * Double calls internalPinchHandler.
 */
package io.jalbetix.androidsdk.navigator

import kotlin.jvm.internal.FunctionReferenceImpl

internal class PinchHandler(navigator: Navigator) :
    FunctionReferenceImpl(2, navigator, Navigator::class.java, "internalPinchHandler", "internalPinchHandler(Ljava/lang/String;D)V", 0),
    Function2<String, Double, Any?> {
    override fun invoke(p0: String, p1: Double) = (receiver as Navigator).internalPinchHandler(p0, p1)
}
