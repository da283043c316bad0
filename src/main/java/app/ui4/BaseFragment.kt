/*
 * Base for app fragments that finish by reporting a request code, result code and data to the
 * hosting activity when it is a FragmentHost, and that can hand a result to a target fragment
 * found by id. Each instance has a random instanceId. That id, the target's instanceId and a
 * custom target id are saved in onSaveInstanceState and read back in onViewCreated. Targets are
 * looked up through RouterFragment instances: the parent router for the target controller, and the
 * activity's secondary router for the custom target. The RxJava disposables are cleared with each
 * view, and one progress dialog is tracked per fragment.
 */
package app.ui4

import android.app.Activity
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import app.di4.AppContainer
import io.reactivex.disposables.CompositeDisposable
import app.nav.AppNavigator
import app.nav.FragmentHost
import app.nav.NavigationBarManager
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.hc.R
import java.util.UUID

abstract class BaseFragment @JvmOverloads constructor(args: Bundle? = null) : Fragment() {
    var customTargetId: String? = null
        private set
    private var targetInstanceId: String? = null
    private var targetController: BaseFragment? = null
    var instanceId = UUID.randomUUID().toString()
    private var resultIntent: Intent? = null

    val disposables = CompositeDisposable()

    var progressDialog: ProgressDialog? = null

    init {
        // Arguments are set only when given. Without them, argumentsOrEmpty falls back to an empty
        // Bundle and the request code reads as -1.
        if (args != null) {
            setArguments(args)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear, unlike dispose, keeps the composite usable, so subscriptions added later are not
        // disposed at once.
        disposables.clear()
    }

    fun finishCancelled() {
        finishWithResult(Activity.RESULT_CANCELED, null)
    }

    /**
     * Keeps data as resultIntent and hands this fragment to the parent router's
     * attachChildFragment. It then reports to the activity when the activity is a FragmentHost and
     * the request code is not -1.
     */
    fun finishWithResult(resultCode: Int, data: Intent?) {
        resultIntent = data

        findParentRouter()?.attachChildFragment(this)

        val navigationTarget: Any? = activity
        val requestCode = argumentsOrEmpty.getInt(REQUEST_FOR_RESULT, NO_REQUEST_CODE)

        if (requestCode != NO_REQUEST_CODE && navigationTarget is FragmentHost) {
            navigationTarget.onActivityResult2(requestCode, resultCode, resultIntent)
        }
    }

    /**
     * Uses the fragment tagged customTargetId in the secondary router, or else the target
     * controller. A target that is an ItemVisibilityChecker decides the outcome: true is returned
     * and this fragment is not finished, while false finishes it with the result. Any other
     * target, or no target, finishes it and returns false. Example: a checker that answers false
     * for RESULT_OK leads to finishWithResult(RESULT_OK, data) and a false return.
     */
    fun deliverResultToTarget(resultCode: Int, data: Intent?): Boolean {
        val customTarget = customTargetId?.let { customTargetId ->
            findRouterFragment()?.findChildByTag(customTargetId)
        } ?: findTargetController()

        return if (customTarget is ItemVisibilityChecker) {
            val result = customTarget.isItemVisible(this, resultCode)

            if (!result) {
                finishWithResult(resultCode, data)
            }

            result
        } else {
            finishWithResult(resultCode, data)
            false
        }
    }

    /**
     * A new empty Bundle on each call when there are no arguments, so values put into it are lost.
     */
    val argumentsOrEmpty: Bundle
        get() = arguments ?: Bundle()

    val routerFragment: RouterFragment?
        get() = AppNavigator.RouterFragmentLookup.getRouterFragment(activity)

    /** The main router fragment; throws when the activity has none (as requireActivity does). */
    fun requireRouterFragment(): RouterFragment =
        routerFragment ?: throw IllegalStateException("Fragment $this has no router fragment")

    /**
     * Secondary router lookup, which is separate from the main one behind routerFragment.
     */
    fun findRouterFragment(): RouterFragment? {
        return AppNavigator.RouterFragmentLookup.getSecondaryRouterFragment(activity)
    }

    val navigator: AppNavigator
        get() = AppContainer.instance().navigationController

    /**
     * Nearest RouterFragment ancestor, found through getParentFragment. This fragment itself is
     * not checked, and the result is null once a fragment has no parent.
     */
    fun findParentRouter(): RouterFragment? {
        var currentFragment: Fragment? = this

        while (true) {
            val parentFragment: Fragment = currentFragment!!.getParentFragment() ?: return null

            if (parentFragment is RouterFragment) {
                return parentFragment
            }

            currentFragment = parentFragment
        }
    }

    /**
     * The direct reference wins. Otherwise targetInstanceId is looked up as a tag in the parent
     * router. Returns null when neither is set or when there is no parent router.
     */
    fun findTargetController(): BaseFragment? {
        if (targetController != null) {
            return targetController
        } else {
            val targetId = targetInstanceId
            if (targetId != null) {
                val router = findParentRouter()

                return router?.findChildByTag(targetId)
            }
        }

        return null
    }

    open fun isDismissible(): Boolean = false

    /** Refreshes the screen's toolbar (UiUpdateRunnable kind 6 posts it); nothing to refresh by default. */
    open fun updateToolbar() {}

    open val screenTag: String?
        get() = null

    fun dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog!!.dismiss()
        }

        progressDialog = null
    }

    val isActivityGone: Boolean
        get() = activity == null || activity?.isFinishing == true

    /**
     * Pops this fragment from the parent router and always reports RESULT_CANCELED with null data,
     * whatever finishWithResult stored earlier.
     */
    fun closeWithResult() {
        resultIntent = null

        findParentRouter()?.popChildFragment()

        val navigationTarget: Any? = activity

        val requestCode = argumentsOrEmpty.getInt(REQUEST_FOR_RESULT, NO_REQUEST_CODE)
        if (requestCode != NO_REQUEST_CODE && navigationTarget is FragmentHost) {
            navigationTarget.onActivityResult2(requestCode, Activity.RESULT_CANCELED, resultIntent)
        }
    }

    fun setTargetController(fragment: BaseFragment?) {
        val target = findTargetController()
        targetInstanceId = target?.instanceId
        targetController = fragment
    }

    fun showAlert(title: String?, msg: String, finishedRunnable: Runnable?) {
        val buttonText = getString(R.string.btn_ok)

        showAlertWithButton(title, msg, buttonText, finishedRunnable)
    }

    /**
     * Skipped when the activity is missing or finishing, or when the view does not exist. The
     * alert cannot be cancelled, so only its button closes it.
     */
    fun showAlertWithButton(title: String?, msg: String, buttonText: String, finishedRunnable: Runnable?) {
        val view = view

        if (this.isActivityGone || view == null) {
            return
        }

        val builder = AlertDialog.Builder(view.context)
        builder.setTitle(title)
        builder.setMessage(msg)
        builder.setCancelable(false)
        builder.setPositiveButton(buttonText) { _, _ ->
            finishedRunnable?.run()
        }
        builder.show()
    }

    fun showErrorAlert(msg: String, finishedRunnable: Runnable?) {
        val title = getString(R.string.error_dialog_title)

        showAlert(title, msg, finishedRunnable)
    }

    /**
     * All three ids are written even when null; putString accepts null, and onViewCreated then
     * reads null back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putString(UID_KEY_CTARGET, customTargetId)
        outState.putString(UID_KEY_UID, instanceId)
        outState.putString(UID_KEY_TARGET_UID, targetInstanceId)
    }

    /**
     * On first creation the bundle is null, so customTargetId and targetInstanceId become null
     * while instanceId keeps its generated value.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        customTargetId = savedInstanceState?.getString(UID_KEY_CTARGET)

        if (savedInstanceState != null) {
            val saved = savedInstanceState.getString(UID_KEY_UID)
            if (saved != null) {
                instanceId = saved
            }
        }

        targetInstanceId =
            savedInstanceState?.getString(UID_KEY_TARGET_UID)

        super.onViewCreated(view, savedInstanceState)
    }

    companion object {
        private const val UID_KEY_CTARGET = "customTargetInstanceId"
        private const val UID_KEY_UID = "Controller.instanceId"
        private const val UID_KEY_TARGET_UID = "Controller.target.instanceId"
        private const val REQUEST_FOR_RESULT = "requestForResult"
        /**
         * -1 means no request, and with it finishWithResult and closeWithResult deliver nothing.
         * It is also the default when the request code is read from the arguments.
         */
        const val NO_REQUEST_CODE = -1
        const val DEFAULT_REQUEST_CODE = NO_REQUEST_CODE

        fun getNavBarController2(): NavigationBarManager {
            return AppContainer.instance().navBarController
        }

        /**
         * Replaces the controller's tracked dialog with a new one. On cancel it first clears
         * controller.progressDialog, so a later dismissProgressDialog does not touch the cancelled
         * dialog, and then forwards to listener. Returns null and shows nothing when there is no
         * activity.
         */
        fun showProgressDialog(controller: BaseFragment, listener: DialogInterface.OnCancelListener? = null): ProgressDialog? {
            var progressDialog: ProgressDialog? = null
            val activity = controller.activity
            if (activity != null) {
                val text = activity.getString(R.string.dlg_processing)

                controller.dismissProgressDialog()

                progressDialog = AppContainer.instance().pageRepository.createProgressDialog(
                    controller.requireContext(),
                    text,
                    false,
                    null
                )

                progressDialog.setCanceledOnTouchOutside(false)
                progressDialog.setOnCancelListener { dialog ->
                    controller.progressDialog = null
                    listener?.onCancel(dialog)
                }
                controller.progressDialog = progressDialog
                progressDialog.show()
            }

            return progressDialog
        }
    }
}
