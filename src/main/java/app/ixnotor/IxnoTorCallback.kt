/*
 * On every entitlement refresh, of any type, re-runs IxnoTorScheduler's sync scheduling with the
 * held Context.
 */
package app.ixnotor

import android.content.Context
import app.reader.toolbar.EntitlementRefreshType

class IxnoTorCallback(private val context: Context) : (EntitlementRefreshType) -> Unit {

    override fun invoke(entitlementRefreshType: EntitlementRefreshType) {
        IxnoTorScheduler.scheduleSync(context)
    }
}
