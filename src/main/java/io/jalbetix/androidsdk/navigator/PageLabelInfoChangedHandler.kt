/*
 * Binds a Navigator as a one-argument function reference, so invoking it with a PageLabelInfo list
 * calls onPageLabelInfoChanged with that list.
 */
package io.jalbetix.androidsdk.navigator

import kotlin.jvm.internal.FunctionReferenceImpl

internal class PageLabelInfoChangedHandler(navigator: Navigator) :
    FunctionReferenceImpl(1, navigator, Navigator::class.java, "onPageLabelInfoChanged", "onPageLabelInfoChanged(Ljava/util/List;)V", 0),
    Function1<List<PageLabelInfo>, Any?> {
    override fun invoke(p0: List<PageLabelInfo>) = (receiver as Navigator).onPageLabelInfoChanged(p0)
}
