package app.remote

import app.catalog.ErrorAdapter
import app.dialogs3.GiftedIssueCampaignFragment

/**
 * Rx callbacks of the remote calls: kind 0 is the gift campaign's allocation error (the
 * connection error is shown and the request retried); other kinds hand the value to [target]
 * like ErrorAdapter.
 */
class CallbackDispatcher<T : Any, R : Any>(kind: Int, target: Any) : ErrorAdapter<T, R>(kind, target) {
    override fun accept(value: T) {
        if (kind == 0) {
            (target as GiftedIssueCampaignFragment).showConnectionError()
        } else {
            super.accept(value)
        }
    }
}
