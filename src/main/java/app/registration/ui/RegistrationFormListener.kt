/*
 * Handles the registration form's two buttons. onSignUp first copies the email, password and name
 * fields into the fragment's layoutConfigs. It then checks the form views, marking failing fields
 * with error text and focus. Only if every check passed does it show progress and send a copy of
 * the configs to the view model as DataProvided. onBackToSignIn opens sign-in for a result,
 * carrying the fragment's arguments and four presentation flags.
 */
package app.registration.ui

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.evsanor.pressreader.android.accounts.payment.view.EditTextSpinner
import com.evsanor.pressreader.android.accounts.payment.view.LabeledEditTextLayout
import com.evsanor.pressreader.android.accounts.registration.view.CreateAccountView
import com.evsanor.pressreader.android.hc.R
import app.di4.AppContainer
import app.registration.config.RegistrationLayoutConfig as FieldConfig
import java.util.Calendar
import java.util.regex.Pattern

class RegistrationFormListener(private val fragment: RegistrationFragment) : CreateAccountView.CreateAccountListener {

    override fun onSignUp() {
        // Values are copied before validation, so layoutConfigs holds the latest text even when
        // validation fails; StateResultCollector later reads email and password from it.
        val createView = fragment.binding.formContainer
        listOf(
            R.id.user_email, R.id.user_pwd,
            R.id.user_first_name, R.id.user_last_name
        ).forEach { viewId ->
            val cfg = fragment.layoutConfigs[viewId]
            val v = createView.findViewById<View>(viewId)
            // A LabeledEditTextLayout wraps its input, so its inner textView is read; any other
            // view must be a TextView, or the cast throws.
            cfg.value = when (v) {
                is LabeledEditTextLayout -> v.textView.text.toString()
                else -> (v as TextView).text.toString()
            }
        }

        val ctx: Context? = fragment.activity
        val view = fragment.binding.formContainer
        val requiredFieldIds = listOf(
            R.id.user_email, R.id.user_pwd,
            R.id.user_first_name, R.id.user_last_name
        )
        val model = fragment.layoutConfigs
        // Ids with no view in the layout are dropped, and the loop below keeps this list's order.
        val fieldViews = requiredFieldIds
            .mapNotNull { view.findViewById<View>(it) }
        // Starts true; any failed check sets it false and nothing resets it, so one failure blocks
        // submission.
        var isBillingValid = true
        var emailField: EditText? = null
        var pwdFirst: EditText? = null
        var pwdSecond: EditText? = null
        var selectedType: String? = null
        for (v in fieldViews) {
            val viewId = v.id
            val config = model[viewId] ?: continue

            if (viewId == R.id.user_pwd) {
                pwdFirst = view.findViewById(R.id.user_pwd)
            } else if (viewId == R.id.user_confrim_pwd) {
                pwdSecond = view.findViewById(R.id.user_confrim_pwd)
            } else if (viewId == R.id.user_email) {
                emailField = view.findViewById(R.id.user_email)
            } else if (viewId == R.id.payment_credit_card_type) {
                val spinner = view.findViewById<Spinner>(R.id.payment_credit_card_type)
                // Kept for the card number check further down, which needs the type spinner to
                // come earlier in the loop than the number field.
                selectedType = spinner.selectedItem as String?
            } else if (viewId == R.id.payment_credit_card_expire_month) {
                val year = view.findViewById<View>(R.id.payment_credit_card_expire_year)
                val expireYear = if (year is Spinner) {
                    // The selected year's text must parse as an integer, otherwise toInt throws.
                    year.selectedItem.toString().toInt()
                } else {
                    (year as EditTextSpinner)
                        .selectedItem.toString().toInt()
                }

                var expireMonth = 0
                val month = view.findViewById<View>(R.id.payment_credit_card_expire_month)
                if (month is Spinner) {
                    // The month comes from the spinner's item id or position and is compared
                    // against Calendar.MONTH, which counts from 0 for January.
                    expireMonth = month.selectedItemId.toInt()
                } else {
                    expireMonth = (month as EditTextSpinner).selectedItemPosition
                }
                var cal = Calendar.getInstance()

                val error = view.findViewById<View>(R.id.invalid_expiration_date_error_label)
                // Expired means an earlier year, or the same year with the current month past the
                // selected one: in the current year, Calendar.MONTH 6 against expireMonth 5 fails,
                // while expireMonth 6 passes because the test is strict.
                if (cal.get(Calendar.YEAR) > expireYear || cal.get(Calendar.YEAR) == expireYear && cal.get(Calendar.MONTH) > expireMonth) {
                    // An inline label is used when the layout has one; otherwise an alert dialog
                    // is shown, which needs the activity context to be non-null.
                    if (error != null) {
                        (error as TextView).setText(R.string.error_expiration_date)
                    } else {
                        AppContainer.instance().alertUtils.createSimpleAlertDialog(ctx!!,
                            AppContainer.instance().context.getString(R.string.error_dialog_title),
                            AppContainer.instance().context.getString(R.string.error_expiration_date)).show()
                    }

                    isBillingValid = false
                } else {
                    if (error != null) {
                        (error as TextView).setText(null)
                    }
                }
            }
            // A zero errorResId means there is no field-specific message, so the generic
            // empty-field string is used below.
            var errorId = config.errorResId
            if (config.required) {
                val fv = view.findViewById<View>(viewId)
                val editText = if (fv is EditText) fv else (fv as LabeledEditTextLayout).textView
                val text = editText.text.toString()
                // Hidden fields are never flagged as empty, and a field that passes has any
                // earlier error cleared.
                if (editText.visibility == View.VISIBLE && TextUtils.isEmpty(text as CharSequence)) {
                    editText.requestFocus()
                    if (errorId == 0) errorId = R.string.error_empty_required
                    editText.error = ctx!!.getString(errorId)
                    isBillingValid = false
                } else {
                    editText.error = null
                }
            }
            if (emailField != null) {
                val pattern = Pattern
                    .compile("[a-zA-Z0-9+._%\\-+]{1,256}@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+")
                if (!pattern.matcher(emailField.text.toString()).matches()) {
                    emailField.requestFocus()
                    emailField.error = ctx!!.getString(R.string.error_invalid_email)
                    isBillingValid = false
                } else {
                    emailField.error = null
                }
            }
            // Runs only once both password fields have been found; a mismatch is shown on the
            // confirmation field.
            if (pwdFirst != null && pwdSecond != null) {
                if (pwdFirst!!.text.toString() != pwdSecond.text.toString()) {
                    pwdSecond.requestFocus()
                    pwdSecond.error = ctx!!.getString(R.string.error_passwords_not_match)
                    isBillingValid = false
                } else {
                    pwdSecond.error = null
                }
            }
            if (viewId == R.id.payment_credit_card_number
                && selectedType != null
            ) {
                val textView = view.findViewById<EditText>(R.id.payment_credit_card_number)
                val number = textView.text.toString()
                // Each known type has its own prefix-and-length pattern, most positions also
                // accepting # or *; an unknown type gives null.
                val validates = when (selectedType) {
                    "Visa" -> Pattern.matches("^4[0-9#*]{12}(?:[0-9]{3})?$", number)
                    "MasterCard" -> Pattern.matches("^5[1-5][0-9#*]{14}$", number)
                    "Amex" -> Pattern.matches("^3[47][0-9#*]{13}$", number)
                    "Diners Club" -> Pattern.matches("^3(?:0[0-5]|[68][0-9#*])[0-9#*]{11}$", number)
                    "Discover" -> Pattern.matches("^6(?:011|5[0-9]{2})[0-9#*]{12}$", number)
                    "JCB" -> Pattern.matches("^(?:2131|1800|35\\d{3})[0-9#*]{11}$", number)
                    else -> null
                }
                // Only an explicit false is an error, so a null from an unknown card type counts
                // as valid and clears the error.
                if (validates == false) {
                    view.findViewById<View>(R.id.payment_credit_card_number).requestFocus()
                    textView.error = ctx!!.getString(R.string.error_credit_card_number_not_match)
                    isBillingValid = false
                } else {
                    textView.error = null
                }
            }
        }
        if (isBillingValid) {
            // StateResultCollector dismisses this progress dialog when the request fails.
            fragment.showProgressDialog {

            }
            val layouts = fragment.layoutConfigs
            // The action gets its own SparseArray with the same key-to-config entries, so later
            // additions or removals in the fragment's map do not reach it.
            val copy = SparseArray<FieldConfig>(layouts.size())
            for (i in 0 until layouts.size()) {
                val k = layouts.keyAt(i)
                copy.put(k, layouts[k])
            }
            fragment.viewModel.setAction(RegistrationAction.DataProvided(copy))
        }

    }

    override fun onBackToSignIn() {
        // With hasArguments set, the fragment's arguments form the base; otherwise the extras
        // start empty.
        val extras = if (fragment.viewModel.hasArguments) Bundle(fragment.arguments) else Bundle()
        // Propagate presentation flags
        listOf("navigate_to_trial_dialog","skip_registration_confirmation","show_onboarding_text","show_skip_button").forEach {
            // Each flag is written even when absent, defaulting to false, so sign-in always
            // receives all four.
            extras.putBoolean(it, fragment.arguments?.getBoolean(it, false) ?: false)
        }
        AppContainer.instance().navigationController
            .openSignInForResult(
                fragment.routerFragment, extras, fragment.requestCode
            )
    }
}
