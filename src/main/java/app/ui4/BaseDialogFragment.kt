/*
 * Base for dialog fragments that return a result either to the hosting activity, when it is a
 * FragmentHost, or to a target fragment found by uid. Every instance has a random uid. setTarget
 * stores the target's uid and a weak reference to it, and both uids pass through
 * onSaveInstanceState and onViewStateRestored, so findMatchingFragment can still find the target
 * by uid after recreation. deliverResult closes the dialog first and then routes by the request
 * code taken from the arguments. finishWithResult removes the dialog at once and reports only to
 * the activity. One progress dialog is tracked and replaced on each show.
 */
package app.ui4

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import app.di4.AppContainer
import io.reactivex.disposables.CompositeDisposable
import display.DisplayUtils
import app.nav.ActivityResultListener
import app.nav.AppNavigator
import app.nav.FragmentHost
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.hc.R
import java.lang.ref.WeakReference
import java.util.UUID

abstract class BaseDialogFragment : DialogFragment() {
    private var targetRef: WeakReference<Fragment>? = null
    private var targetUid: String? = null
    /**
     * Random per instance and replaced by the saved value on restore; other dialogs compare their
     * targetUid against it in matchesTarget.
     */
    private var uid: String = UUID.randomUUID().toString()

    protected open val disposables = CompositeDisposable()

    private var progressDialog: ProgressDialog? = null

    /**
     * Read once, at construction: on tablets deliverResult dismisses the dialog, and elsewhere it
     * pops the dialog from the nearest parent RouterFragment.
     */
    protected val dismissOnFinish: Boolean = DisplayUtils.isTablet()

    protected fun deliverResult(resultCode: Int, data: Intent?) {
        val requestCode = requestCode
        val navigationTarget: Any? = activity

        // The close is queued first, so a screen that the receiver opens is not the one popped.
        if (dismissOnFinish) {
            dismissAllowingStateLoss()
        } else {
            findParentRouter()?.popChildFragment()
        }

        // Request code 2002 goes to the target fragment. Any other code except -1 goes to the
        // activity when that activity is a FragmentHost. With -1 nothing is delivered, but the
        // close step above still runs.
        if (requestCode == FRAGMENT_RESULT_REQUEST_CODE) {
            val targetFragment: Any? = findMatchingFragment()

            if (targetFragment is ActivityResultListener) {
                targetFragment.onActivityResult3(requestCode, resultCode, data)
            }
        } else if (requestCode != DEFAULT_REQUEST_CODE2 && navigationTarget is FragmentHost) {
            navigationTarget.onActivityResult2(requestCode, resultCode, data)
        }
    }

    /**
     * Removes the dialog synchronously with dismissNow. It then reports to the activity only when
     * the activity is a FragmentHost and the request code is not -1. Unlike deliverResult, code
     * 2002 also goes to the activity here, and no router is popped.
     */
    fun finishWithResult(resultCode: Int, data: Intent? = null) {
        dismissNow()

        val requestCode = requestCode
        val navigationTarget: Any? = activity

        if (requestCode != DEFAULT_REQUEST_CODE2 && navigationTarget is FragmentHost) {
            navigationTarget.onActivityResult2(requestCode, resultCode, data)
        }
    }

    fun dismissCancelled() {
        finishWithResult(Activity.RESULT_CANCELED, null)
    }

    val routerFragment: RouterFragment?
        get() = AppNavigator.RouterFragmentLookup.getRouterFragment(activity)

    /**
     * Taken from the arguments key requestForResult. It is -1 when there are no arguments or the
     * key is absent, and with -1 neither result method delivers anything.
     */
    val requestCode: Int
        get() = getArguments()?.getInt(REQUEST_FOR_RESULT, DEFAULT_REQUEST_CODE2) ?: DEFAULT_REQUEST_CODE2

    /**
     * Walks up through getParentFragment and returns the nearest ancestor that is a
     * RouterFragment. This dialog itself is not checked, and null comes back once a fragment has
     * no parent.
     */
    fun findParentRouter(): RouterFragment? {
        var currentFragment: Fragment? = this

        while (true) {
            val parent: Fragment = currentFragment!!.getParentFragment() ?: return null

            if (parent is RouterFragment) {
                return parent
            }

            currentFragment = parent
        }
    }

    /**
     * Searches in order: the weak reference if it still holds a fragment, then the activity's
     * top-level fragments by uid, then the direct children of each top-level fragment; nothing
     * deeper is searched. Returns null when there is no activity or no match. A null targetUid
     * matches nothing, because matchesTarget compares it against ids that are never null.
     */
    internal fun findMatchingFragment(): Fragment? {
        if (targetRef != null) {
            val targetFragment = targetRef!!.get()
            if (targetFragment != null) {
                return targetFragment
            }
        }

        val root = activity
        if (root != null) {
            val fragments = root.supportFragmentManager.fragments
            val topLevelFragment = fragments.firstOrNull { f: Fragment? -> matchesTarget(this, f!!) }

            if (topLevelFragment != null) {
                return topLevelFragment
            }

            for (fragment in fragments) {
                val nestedFragment = fragment.childFragmentManager.fragments.firstOrNull { f: Fragment? ->
                    matchesTarget(
                        this, f!!
                    )
                }
                if (nestedFragment != null) {
                    return nestedFragment
                }
            }
        }

        return null
    }

    fun dismissProgress() {
        if (progressDialog != null) {
            progressDialog!!.dismiss()
        }

        progressDialog = null
    }

    protected fun isActivityGone(): Boolean {
        val activity = activity

        return activity == null || activity.isFinishing
    }

    fun setTarget(fragment: BaseDialogFragment?) {
        // A weak reference, so this dialog does not keep the target alive. The uid still allows a
        // lookup after the reference is cleared or the target is recreated. Null clears the target.
        this.targetRef = fragment?.let { WeakReference<Fragment>(it) }
        this.targetUid = fragment?.uid
    }

    /**
     * Shows a dialog that cannot be cancelled, with one OK button that runs finishedRunnable.
     * Nothing is shown when the activity is missing or finishing, or when the view does not exist.
     */
    fun showAlert(title: String?, message: String?, finishedRunnable: Runnable?) {
        val view = view

        if (isActivityGone() || view == null) {
            return
        }

        val builder = AlertDialog.Builder(view.context)
        builder.setTitle(title)
        builder.setMessage(message)
        builder.setCancelable(false)
        builder.setPositiveButton(getString(R.string.btn_ok)) { _, _ ->
            finishedRunnable?.run()
        }
        builder.show()
    }

    /**
     * Shows the keyboard for target only when show is true and target is not null. Every other
     * case hides it, using this dialog's own view window token rather than target's. Does nothing
     * once the view is gone.
     */
    fun toggleKeyboard(target: View?, show: Boolean) {
        val activity = view?.context

        if (activity != null) {
            val service = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

            if (show && target != null) {
                service.showSoftInput(target, 0)
            } else {
                service.hideSoftInputFromWindow(view?.windowToken, 0)
            }
        }
    }

    /**
     * Dismisses any tracked progress dialog, then creates a new one that a touch outside does not
     * cancel, with listener wrapped in CancelListenerWrapper. Returns the dialog that is shown, or
     * null with nothing shown when there is no activity.
     */
    fun showProgressDialog(listener: DialogInterface.OnCancelListener?): ProgressDialog? {
        var progerssDialog: ProgressDialog? = null
        val activity = this.activity
        if (activity != null) {
            val text = activity.getString(R.string.dlg_processing)

            dismissProgress()

            progerssDialog = AppContainer.instance().pageRepository.createProgressDialog(
                requireContext(),
                text,
                false,
                null
            )

            progerssDialog.setCanceledOnTouchOutside(false)
            progerssDialog.setOnCancelListener(CancelListenerWrapper(this, listener))
            progressDialog = progerssDialog
            progerssDialog.show()
        }
        return progerssDialog
    }

    /**
     * The weak reference is not saved, so after recreation the target is found by uid alone.
     * targetUid is written only when a target was set.
     */
    override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)

        if (targetUid != null) {
            bundle.putString(UID_KEY_TARGET_UID, targetUid)
        }

        bundle.putString(UID_KEY_UID, uid)
    }

    /**
     * Declared final, so subclasses cannot drop the restore of the ids. A uid key that holds null
     * yields a fresh random uid.
     */
    final override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(UID_KEY_UID)) {
                uid = savedInstanceState.getString(UID_KEY_UID) ?: UUID.randomUUID().toString()
            }

            if (savedInstanceState.containsKey(UID_KEY_TARGET_UID)) {
                targetUid = savedInstanceState.getString(UID_KEY_TARGET_UID)
            }
        }
    }

    companion object {
        private const val DEFAULT_REQUEST_CODE2 = -1
        // Request code whose result goes to the target fragment instead of the activity
        private const val FRAGMENT_RESULT_REQUEST_CODE = 2002
        private const val REQUEST_FOR_RESULT = "requestForResult"
        private const val UID_KEY_TARGET_UID = "base.fragment.target.uid"
        private const val UID_KEY_UID = "base.fragment.uid"

        /**
         * A BaseFragment matches by instanceId and a BaseDialogFragment by uid, each compared with
         * the controller's targetUid. A fragment of any other type never matches.
         */
        private fun matchesTarget(controller: BaseDialogFragment, currentFragment: Fragment): Boolean {
            return if (currentFragment is BaseFragment) {
                currentFragment.instanceId == controller.targetUid
            } else (currentFragment is BaseDialogFragment) && currentFragment.uid == controller.targetUid
        }
    }
}
