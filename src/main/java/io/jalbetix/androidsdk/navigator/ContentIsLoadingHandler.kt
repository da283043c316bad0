/*
 * Binds a Navigator as a one-argument function reference, so invoking it with a Boolean calls
 * onContentIsLoading on that Navigator.
 */
package io.jalbetix.androidsdk.navigator

import kotlin.jvm.internal.FunctionReferenceImpl

internal class ContentIsLoadingHandler(navigator: Navigator) :
    FunctionReferenceImpl(1, navigator, Navigator::class.java, "onContentIsLoading", "onContentIsLoading(Z)V", 0),
    Function1<Boolean, Any?> {
    override fun invoke(p1: Boolean) = (receiver as Navigator).onContentIsLoading(p1)
}
