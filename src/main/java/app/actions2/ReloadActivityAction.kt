/*
 * Starts a subscription refresh with its flag set to true, runs it wrapped in a DetachedOperation,
 * and then has the activity handle any pending deep link.
 */
package app.actions2

import app.di4.AppContainer
import async.AsyncOperation
import async.DetachedOperation
import com.evsanor.pressreader.android.MainActivity
import runner.OperationRunner

class ReloadActivityAction(private val activity: MainActivity) : () -> Unit {

    override fun invoke() {
        val operation: AsyncOperation = AppContainer.instance().subscriptionRepository.get().refresh(true)
        OperationRunner.run(DetachedOperation(operation))
        activity.handlePendingDeepLink()
    }

}
