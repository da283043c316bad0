package rw

import android.content.Context
import io.branch.referral.Branch

/**
 * Starts the Branch deep-link session of the application.
 */
object BranchSession {
    @JvmStatic
    fun startSession(context: Context) {
        Branch.getAutoInstance(context.applicationContext)
    }
}
