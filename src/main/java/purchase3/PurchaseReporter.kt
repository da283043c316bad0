/*
 * Exposes the given server client; generalInfo is accepted but not stored.
 */
package purchase3

import app.config2.ServerClient

import app.info.GeneralAppInfo

class PurchaseReporter(
    val requestHelper: ServerClient,
    generalInfo: GeneralAppInfo
) {

}
