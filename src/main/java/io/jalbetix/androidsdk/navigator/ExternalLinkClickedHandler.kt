/*
 * Binds a Navigator as a one-argument function reference, so invoking it with a nullable String
 * calls onExternalLinkClicked with that value.
 */
package io.jalbetix.androidsdk.navigator

import kotlin.jvm.internal.FunctionReferenceImpl

internal class ExternalLinkClickedHandler(navigator: Navigator) :
    FunctionReferenceImpl(1, navigator, Navigator::class.java, "onExternalLinkClicked", "onExternalLinkClicked(Ljava/lang/String;)V", 0),
    Function1<String?, Any?> {
    override fun invoke(p1: String?) = (receiver as Navigator).onExternalLinkClicked(p1)
}
