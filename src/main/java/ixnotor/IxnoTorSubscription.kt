package ixnotor

/**
 * Plain value holder; equality, hashCode and copy come from the data class.
 */
data class IxnoTorSubscription(
    val id: Long,
    val serviceName: String,
    val cid: String,
    val title: String,
    val country: String,
    val language: String
)
