package io

/** An in-app purchase as the store hands it back: its product (sku), purchase token and store user id, sent with an order. */
data class IapData(@JvmField val sku: String?, @JvmField val token: String?, @JvmField val userId: String?)
