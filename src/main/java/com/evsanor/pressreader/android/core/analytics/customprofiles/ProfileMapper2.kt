/*
 * Acts as one RxJava Function whose branch is picked by kind. It casts the untyped receiver and
 * input to the types that branch expects. If kind and receiver are mismatched, apply fails with a
 * ClassCastException rather than at construction. The branches do profile lookup, list handling,
 * catalog loading, collection parsing, bundle ownership checks, error-to-URI fallback and list
 * store updates.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles

import android.net.Uri
import bundles.BundlePurchase
import io.reactivex.functions.Function
import catalog.CatalogCollection
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.Service
import app.pagesets.IssueGroup
import handlers.ListHandler
import mapping.ListMapper
import purchases.PurchaseState
import requests.CatalogRequests
import store.ListStore
import java.util.Date
import java.util.HashMap
import java.util.HashSet

// Shared mapping function; `kind` selects which mapping runs on the captured `receiver`.
class ProfileMapper2(private val kind: Int, private val receiver: Any?) : Function<Any, Any> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(t: Any): Any {
        return when (kind) {
            0 -> {
                val repository = receiver as AnalyticProfileRepository
                val profile = t as CustomProfile
                // This is the same per-profile lookup used by getProfileTrackersForIssue.
                repository.getProfile(profile.id, profile.version, repository.profileStore).toObservable()
            }
            1 -> (receiver as ListHandler).handle(t as List<*>)
            // Collects distinct non-null pageSetId values before one catalog load. For example,
            // groups with ids a, a and null give the set {a}.
            2 -> {
                val service = receiver as Service
                val items = t as List<IssueGroup>
                val ids = HashSet<String>()
                for (item in items) {
                    item.pageSetId?.let { ids.add(it) }
                }
                CatalogRequests.load(service, ids).map(ListMapper(2, items))
            }
            // Pairs each key with the result at the same position in the set's iteration order.
            // Results must have at least as many entries as keys, and each entry must hold a
            // "collections" array.
            3 -> {
                val keys = receiver as Set<String>
                val results = t as Array<*>
                val map = HashMap<String, HashSet<CatalogCollection>>(keys.size)
                var i = 0
                for (key in keys) {
                    val collections = (results[i] as JsonElement).asJsonObject.get("collections").asJsonArray
                    val set = HashSet<CatalogCollection>(collections.size())
                    for (index in 0 until collections.size()) {
                        set.add(CatalogCollection(collections.get(index).asJsonObject))
                    }
                    map[key] = set
                    // Advances in step with the keys loop so the next key reads the next result.
                    i++
                }
                map
            }
            // Returns true when any unexpired purchase lists the bundle of the purchase matching
            // productId. The matching purchase counts only if it is itself unexpired. For example,
            // if product P has bundle B and another unexpired purchase includes B, the result is
            // true.
            4 -> {
                val productId = receiver as String
                val state = t as PurchaseState
                val purchase: BundlePurchase? = state.purchases.firstOrNull { it.productId == productId }
                if (purchase != null) {
                    val bundleId = purchase.bundleId
                    val time = Date().time
                    // Only bundles of purchases that have not expired yet count.
                    state.purchases
                        .filter { it.expirationTime > time }
                        .flatMap { it.bundleIds }
                        .contains(bundleId)
                } else {
                    // No purchase for this product means it is not owned through a bundle.
                    false
                }
            }
            // Turns an error into a value: it logs the throwable and emits the URI built from the
            // captured builder.
            5 -> {
                val builder = receiver as Uri.Builder
                val throwable = t as Throwable
                logging.Logger.e(throwable)
                builder.build()
            }
            else -> (receiver as ListStore).update(t as List<*>)
        }
    }
}
