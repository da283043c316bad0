package com.evsanor.pressreader.android.registration

/** A subscription's promotion (get-subscriptions-list promo-info): trial length in days, its product and price. */
class PromoCampaign {
    @JvmField var duration: Int = 0
    @JvmField var productId: String = ""
    @JvmField var price: String = ""
}
