/*
 * Holds the root, the form container and the sign-up view of the create_account layout. inflate
 * inflates that layout and hands the root to bind, which looks the two views up by id.
 */
package com.evsanor.pressreader.android.accounts.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.evsanor.pressreader.android.accounts.registration.view.CreateAccountView
import com.evsanor.pressreader.android.hc.R

/** View binding of layout/create_account: the dialog header and the sign-up form. */
class CreateAccountBinding(
    private val rootView: LinearLayout,
    @JvmField val formContainer: ViewGroup,
    @JvmField val createAccountView: CreateAccountView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CreateAccountBinding {
            val root = inflater.inflate(R.layout.create_account, parent, false)
            // When attachToParent is true and parent is null, the ?. call skips addView and the
            // root comes back unattached.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View): CreateAccountBinding = CreateAccountBinding(
            view as LinearLayout,
            view.findViewById(R.id.form_container),
            view.findViewById(R.id.create_account_view)
        )
    }
}
