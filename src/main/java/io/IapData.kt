package io

/** An in-app purchase as the store hands it back: its purchase token, sent with an order. */
data class IapData(@JvmField val token: String?)
