/*
 * Binds a Navigator as a zero-argument function reference, so invoking it calls
 * onViewportResizeStartImmediate on that Navigator instance.
 */
package io.jalbetix.androidsdk.navigator

import kotlin.jvm.internal.FunctionReferenceImpl

internal class ViewportResizeStartImmediateHandler(navigator: Navigator) :
    FunctionReferenceImpl(0, navigator, Navigator::class.java, "onViewportResizeStartImmediate", "onViewportResizeStartImmediate()V", 0),
    Function0<Any?> {
    override fun invoke() = (receiver as Navigator).onViewportResizeStartImmediate()
}
