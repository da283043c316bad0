package app.payment

import javax.inject.Provider

/** Provides the paywall's payment flow factory, built by the given function on each call. */
class PaymentFlowFactoryProvider(private val create: () -> PaymentFlowFactory) : Provider<PaymentFlowFactory> {
    override fun get(): PaymentFlowFactory = create()
}
