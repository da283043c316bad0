/*
 * Wraps a list of promo providers and forwards view creation and state queries to the first one
 * that reports itself available. isAvailable must be called first, because it is the only call
 * that sets activePromo; until then createView returns null and both state calls answer with a
 * false ConstantFlag.
 */
package app.reader.trial

import android.view.View
import android.view.ViewGroup
import analytics3.ReaderEventListener.HomeTab
import app.access.Resource
import app.publications5.BannerSlot

class CompositePromoProvider(val providers : ArrayList<PromoProvider>) : PromoProvider{

    var activePromo : PromoProvider?=null

    override fun isAvailable(): Boolean {
        for (p in providers) {
            if (p.isAvailable()) {
                // If a later call finds no available provider, the earlier match is kept.
                activePromo = p
                return true
            }
        }
        return false
    }

    override fun createView(parent: ViewGroup, slot: BannerSlot, trackingPageName: HomeTab): View? {
        return activePromo?.createView(parent,slot,trackingPageName)
    }

    override fun getState(): Resource<out Flag> {
        return activePromo?.getState() ?: Resource.Success(ConstantFlag(false),false)
    }

    override fun requestState(callback: (Resource<out Flag>) -> Unit) {
        return activePromo?.requestState(callback) ?: callback(Resource.Success(ConstantFlag(false),false))
    }

    fun findProviderOfType(type : Class<*>) : PromoProvider? {
        for (p in providers) {
            if (type.isInstance(p)) {
                return p
            }
        }
        return null
    }

}
