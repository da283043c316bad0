/*
 * Shows a dialog fragment whose whole content is a RequestUserInfoView. The fragment lifecycle
 * runs onAttach before onCreateView, so the repository fetched in onAttach is ready when the view
 * is built and initialised with it. The view's listener hides the keyboard and dismisses, and
 * activity results reach its photo picker while the view exists.
 */
package app.registration.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.di6.AppComponent
import app.di6.AppComponentImpl
import app.issues3.UserProfileRepository
import app.remote.CommonUtils
import com.evsanor.pressreader.android.accounts.registration.view.BaseUserInfoView
import com.evsanor.pressreader.android.accounts.registration.view.RequestUserInfoView
import com.evsanor.pressreader.android.hc.R

class RequestUserInfoDialog : DialogFragment() {
    lateinit var userProfileRepository: UserProfileRepository
    var userInfoView: RequestUserInfoView? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Casts the app component to AppComponentImpl to reach the provider; any other component
        // implementation fails here.
        userProfileRepository =
            (AppComponent.Holder.component as AppComponentImpl).userProfileRepositoryProvider.get()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        RequestUserInfoView(requireActivity(), null)
            .also {
                it.id = R.id.root_view
                it.setListener(object : BaseUserInfoView.Listener {
                    override fun onAction() {
                        // view is the fragment's root view at click time, which by then is the
                        // RequestUserInfoView created here.
                        CommonUtils.hideKeyboard(view)
                        this@RequestUserInfoDialog.dismiss()
                    }

                    override fun close() {
                        CommonUtils.hideKeyboard(view)
                        dismiss()
                    }
                })
                it.initViews(userProfileRepository)
                userInfoView = it
            }

    override fun onDestroyView() {
        // Dropping the reference keeps the fragment from holding a destroyed view; results
        // arriving afterwards are skipped by the safe calls below.
        userInfoView = null
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        userInfoView?.photoPicker?.onActivityResult(requestCode, data)
    }
}
