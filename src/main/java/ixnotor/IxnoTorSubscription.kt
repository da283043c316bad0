/*
 * Immutable subscription record whose properties @JvmField exposes to Java as public fields.
 */
package ixnotor

data class IxnoTorSubscription(
    @JvmField val id: Long,
    @JvmField val serviceName: String,
    @JvmField val cid: String,
    @JvmField val title: String,
    @JvmField val country: String,
    @JvmField val language: String
)
