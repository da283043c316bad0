/*
 * Orders subscriptions by title with String.compareTo, which is case-sensitive.
 */
package app.subscriptions

import ixnotor.IxnoTorSubscription

object SubscriptionDateComparator : Function2<IxnoTorSubscription, IxnoTorSubscription, Int> {
    override fun invoke(
        p1: IxnoTorSubscription,
        p2: IxnoTorSubscription,
    ): Int = p1.title.compareTo(p2.title)
}
