/*
 * Edits an existing user's profile. The UserInfo passed to the constructor seeds the presenter, so
 * the base shows it without fetching. setService must be called before initViews, which reads the
 * service for the presenter and the dialog title. Saving requires a non-empty email and nickname,
 * and a field's error clears as soon as that field is edited.
 */
package com.evsanor.pressreader.android.accounts.settings.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import app.billing.tasks.ServiceHolder;
import app.dialogs.UserInfoPresenter;
import app.di4.AppContainer;
import app.issues3.UserProfileRepository;

import com.google.android.material.textfield.TextInputLayout;
import com.evsanor.pressreader.android.accounts.registration.view.BaseUserInfoView;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.hc.R;
import com.evsanor.pressreader.android.view.model.UserInfo;

public class EditPersonalInfoView extends BaseUserInfoView {

    public final UserInfo userInfo;
    public Service service;

    public EditPersonalInfoView(Context context, UserInfo user) {
        super(context);
        userInfo = user;
    }

    @Override
    public int getLayoutId() {
        return R.layout.edit_personal_info;
    }

    @Override
    public final UserInfoPresenter createPresenter() {
        // Passing the stored user info makes the base deliver it immediately and skip the server
        // fetch.
        return new UserInfoPresenter(getService(), this, userInfo);
    }

    @Override
    public final void close() {
        if (listener != null) {
            listener.close();
        }
    }

    @Override
    public final void initViews(UserProfileRepository pageRepository) {
        super.initViews(pageRepository);
        emailView.addTextChangedListener(new ErrorClearingWatcher(findViewById(R.id.til_email)));
        nicknameView.addTextChangedListener(new ErrorClearingWatcher(findViewById(R.id.til_nickname)));
        final TextView dialogTitle = findViewById(R.id.dialog_title);
        dialogTitle.setText(service.getTitle());
    }

    @Override
    public final void save() {
        // Checks run in order and stop at the first failure. If both fields are empty, only the
        // email layout shows an error until the next save attempt.
        if (TextUtils.isEmpty(emailView.getText())) {
            ((TextInputLayout) findViewById(R.id.til_email))
                    .setError(getContext().getString(R.string.error_empty_field));
        } else if (TextUtils.isEmpty(nicknameView.getText())) {
            ((TextInputLayout) findViewById(R.id.til_nickname))
                    .setError(getContext().getString(R.string.error_empty_field));
        } else {
            super.save();
        }
    }

    @Override
    public Service getService() {
        return service;
    }

    public void setService(long serviceId) {
        // An id that resolves to no service falls back to the current service from ServiceHolder.
        service = AppContainer.instance().getPressReaderCore().getServiceById(serviceId);
        if (service == null) {
            service = ServiceHolder.current();
        }
    }

    /**
     * Clears its input layout's error on any text change, so an empty-field error disappears once
     * the user types into that field.
     */
    public final class ErrorClearingWatcher implements TextWatcher {
        public final TextInputLayout inputLayout;

        public ErrorClearingWatcher(final TextInputLayout inputLayout) {
            this.inputLayout = inputLayout;
        }

        @Override
        public final void beforeTextChanged(final CharSequence charSequence, final int i, final int i2,
                                            final int i3) {
        }

        @Override
        public final void onTextChanged(final CharSequence charSequence, final int i, final int i2, final int i3) {
        }

        @Override
        public final void afterTextChanged(final Editable editable) {
            inputLayout.setError(null);
        }
    }
}
