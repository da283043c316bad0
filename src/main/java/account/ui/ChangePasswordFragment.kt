/*
 * Builds the change-password dialog by inflating a layout into the binding root, then wiring a
 * presenter, field layouts and listeners. The service comes from the arguments or, if absent, from
 * ServiceHolder, and the user info is optional. The user info decides which fields are shown and
 * whether the email field gets a focus listener. Close and save clicks go through dispatchers
 * tagged 0 and 1 with this view, and ChangePasswordCallbacks is registered last. hideKeyboard is
 * public so the callbacks can dismiss the soft keyboard.
 */
package account.ui

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import app.account3.ClickDispatcher
import app.billing.tasks.ServiceHolder
import app.dialogs.AccountPresenter
import app.ui.listeners.ConfirmPasswordFocusListener
import app.ui.listeners.EmailFocusListener
import app.ui.listeners.PasswordFocusListener
import app.ui.listeners.ViewClickDispatcher
import app.ui4.BaseDialogBindingFragment
import com.evsanor.pressreader.android.accounts.databinding.FragmentChangePasswordBinding
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.view.model.UserInfo
import java.text.SimpleDateFormat
import dates.DateFormats
class ChangePasswordFragment : BaseDialogBindingFragment<FragmentChangePasswordBinding>() {

    /**
     * Lazy, so arguments are read on first use; null when arguments or the "preferred_service"
     * entry are missing.
     */
    private val service by lazy { arguments?.getParcelable<Service>("preferred_service") }
    private val userInfo by lazy { arguments?.getParcelable<UserInfo>("user_info") }

    override fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> FragmentChangePasswordBinding =
        FragmentChangePasswordBinding::inflate

    override fun bindView(binding: FragmentChangePasswordBinding) = with(binding.root) {
        // A missing service argument falls back to the default service.
        val service = service ?: ServiceHolder.defaultService()
        val userInfo = userInfo

        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
            R.layout.change_password, this
        )

        presenter = AccountPresenter(this, service, userInfo)

        toolbar = findViewById(R.id.toolbar)
        val closeButton = toolbar.findViewById<ImageView>(R.id.dialog_close)
        closeButton?.setImageResource(R.drawable.ic_close)
        closeButton?.setOnClickListener(ViewClickDispatcher(0, this))

        contentContainer = findViewById(R.id.form)

        currentPasswordLayout = findViewById(R.id.new_email)
        newPasswordLayout = findViewById(R.id.current_password)
        confirmPasswordLayout = findViewById(R.id.new_password)
        hintLayout = findViewById(R.id.confirm_password)
        saveButton = findViewById(R.id.confirm_button)

        // Skipped entirely when no user info was passed, leaving each layout's visibility and
        // isBusy as they were.
        userInfo?.apply {
            val changePasswordDate = lastPasswordChangeDate
            val simpleDateFormat: SimpleDateFormat = DateFormats.dateFormat
            // TextUtils.isEmpty treats null and "" alike, so the layout is hidden when no
            // last-change date is known.
            if (TextUtils.isEmpty(changePasswordDate)) {
                newPasswordLayout.visibility = View.GONE
            }

            // With no email on file, isBusy becomes true and the layout is forced visible so an
            // email can be entered.
            if (TextUtils.isEmpty(email)) {
                isBusy = true
                currentPasswordLayout.visibility = View.VISIBLE
            }

        }

        // The email focus listener is only attached when the block above set isBusy; each
        // editText!! throws if its layout holds no EditText.
        if (isBusy) currentPasswordLayout.editText!!.onFocusChangeListener =
            EmailFocusListener(this)

        confirmPasswordLayout.editText!!.onFocusChangeListener = PasswordFocusListener(this)
        hintLayout.editText!!.onFocusChangeListener = ConfirmPasswordFocusListener(this)

        findViewById<TextView>(R.id.dialog_title).text = service.title

        // Save dispatches with code 1 and close with code 0, both against this view.
        saveButton.setOnClickListener(ClickDispatcher(1, this))
        setListener(ChangePasswordCallbacks(this@ChangePasswordFragment))
    }

    fun hideKeyboard() {
        // Does nothing when the fragment has no view or no activity; flags 0 request no special
        // hide behaviour.
        view?.let {
            val inputMethodManager =
                activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            inputMethodManager?.hideSoftInputFromWindow(it.windowToken, 0)
        }
    }
}
