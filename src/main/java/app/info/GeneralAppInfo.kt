/*
 * Immutable app, device, service and network details, with data-class equality and copy across all
 * nine fields.
 */
package app.info

data class GeneralAppInfo(
        val codeVersion: String,
        val appVersion: String?,
        val systemManufacturer: String,
        val systemModel: String,
        val affiliation: String,
        val serviceName: String,
        val deviceUserName: String?,
        val networkOperatorName: String,
        val clientNumber: Int)
