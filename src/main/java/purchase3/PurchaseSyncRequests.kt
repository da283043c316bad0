/*
 * Exposes the given server client as its only public property.
 */
package purchase3

import app.config2.ServerClient

class PurchaseSyncRequests(
    val requestHelper: ServerClient,
) {
}
