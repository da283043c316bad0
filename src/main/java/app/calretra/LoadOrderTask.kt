/*
 * Reloads the issue list for the current selection. It clears the cached issue lists, builds a
 * (service, cid) key from the view state, and subscribes to that key's stream on the io scheduler.
 * Results go to IssueListLambda on the main thread, and the subscription is stored in
 * issueDisposables.
 */
package app.calretra

import app.auth2.LambdaAdapter
import catalog.state.PublicationState
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.ui.IssueListLambda
import com.evsanor.pressreader.android.ui.CalreTraViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import functional.Action
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Clears the cached issue lists and reloads the issues for the selected service and cid.
 */
internal class LoadOrderTask(private val fragment: CalreTraViewModel) : Action {
    override fun run() {
        val defaultIssueList2 = fragment.defaultRangeLazy.value
        // Caches are cleared before the key is looked up, so the lookup and observeIssues below
        // run against emptied caches.
        defaultIssueList2.clearCaches()

        val state: PublicationState = fragment.viewState
        val service: Service = state.issueDate.service
        val cid: String = state.issueDate.cid

        val key = Pair(service, cid)

        // The subject is taken before observeIssues is started for the same key, and the
        // subscription is attached only after both calls.
        val single = defaultIssueList2.getSubject(key)
        defaultIssueList2.observeIssues(key, null)
        single
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(LambdaAdapter(
                    10,
                    IssueListLambda(fragment)))
            .let { disposable ->
                fragment.issueDisposables += disposable }
    }
}
