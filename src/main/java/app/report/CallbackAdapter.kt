package app.report

import app.access.BaseDialog
import app.access.NetworkUtils
import app.authorization.AuthorizationFragment
import functional.ValuePredicate
import app.catalog3.FunctionConsumer
import app.catalog3.MirovikHolder
import app.catalog3.MirovikStateListener
import app.catalog3.PairFirstConsumer
import app.hotspot.HotSpotStatusModel
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe as OnSubscribe
import app.text.TextUtils2

/**
 * Each interface method casts listener to a different type, so only the one matching the
 * listener's actual type may be called; the others throw ClassCastException. The branches on
 * library internals (messaging, remote config, task continuations) are CallbackAdapterLibraryBranch.
 */
class CallbackAdapter(
    private val listener: Any
) : OnSubscribe<HotSpotStatusModel>,
    BaseDialog.Callback,
    ValuePredicate<Any> {

    // BaseDialog.Callback: the dialog's cancel runs onComplete.
    override fun onComplete() {
        (listener as AuthorizationFragment).apply {
            // Nothing is attached when no parent router is found.
            findParentRouter()?.attachChildFragment(this)
        }
    }

    override fun subscribe(emitter: ObservableEmitter<HotSpotStatusModel>) {
        with (listener as MirovikHolder) {
            mirovikController.observeStatus(PairFirstConsumer(emitter))
            NetworkUtils.fetchRequest(FunctionConsumer(0, MirovikStateListener(this, emitter) as Function1<Any?, Unit>))
        }
    }

    override fun test(value: Any): Boolean {
        // The function must return a Boolean, or the cast throws.
        return TextUtils2.invokeWith(listener as Function1<Any, Any>, "\$tmp0", value, "p0", value) as Boolean
    }
}
