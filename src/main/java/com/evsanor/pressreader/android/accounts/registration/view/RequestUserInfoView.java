/*
 * Extends the user-profile form with an avatar, a password field and a communication-preferences
 * checkbox. initViews resolves the current service before the base creates the presenter from
 * getService(). Each time user info arrives, a new AccountPresenter is built around it and the
 * avatar image is loaded. Dismissing signs in with the typed password when a sign-in is not
 * already loading. On detach, the disposables of both presenters are cleared.
 */
package com.evsanor.pressreader.android.accounts.registration.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import app.access.NetworkUtils;
import app.actions2.ViewActionListener;
import app.authorization.ToggleSwitchListener;
import app.avatar.AvatarPicker;
import app.avatar.PhotoRequestHolder;
import app.billing.tasks.ServiceHolder;
import app.contracts.ContextListener;
import app.dialogs.AccountPresenter;
import app.dialogs.ErrorAlertDialog;
import app.dialogs.UserInfoPresenter;
import app.issues3.UserProfileRepository;
import app.listeners2.ExpandClickListener;
import listeners.NewsDigestCheckedListener;
import listeners.PromoCheckedListener;
import app.listeners2.ToolbarClickListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.hc.R;
import com.evsanor.pressreader.android.view.model.UserInfo;

import display.DisplayUtils;

import profile.AvatarHost;

public class RequestUserInfoView extends BaseUserInfoView implements AvatarHost, ContextListener {
    public static final int NO_FLAGS = 0;
    public Service service;

    public AvatarPicker photoPicker;
    public ImageView avatarView;
    public EditText passwordField;
    public CheckBox communicationCheckBox;
    public AccountPresenter presenter2;

    public RequestUserInfoView(Context context) {
        super(context);
    }

    public RequestUserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RequestUserInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.request_user_info;
    }

    @Override
    public final void onDismiss() {
        String pw = passwordField.getText().toString();
        if (!TextUtils.isEmpty(pw)) {
            if (!presenter2.loading) {
                presenter2.signIn(null, pw, null);
            } else {
                listener.onAction();
            }
        } else {
            listener.onAction();
        }
    }

    @Override
    public final void onUserInfo(UserInfo userInfo) {
        super.onUserInfo(userInfo);

        // Replaced on every delivery, so it always holds the most recent user info.
        presenter2 = new AccountPresenter(this, service, userInfo);
        // The avatar is loaded only when the service's externalId is non-empty, and that value is
        // used as the image URL.
        if (!TextUtils.isEmpty(service.externalId) && !TextUtils.isEmpty(service.externalId)) {
            String avatarUrl = service.externalId;
            String sym = avatarUrl.contains("?") ? "&" : "?";
            // Both size parameters reuse the second argument, DisplayUtils.dp(100). A URL without
            // '?' gets '?width=N&height=N', and one that already has a query gets
            // '&width=N&height=N'.
            avatarUrl = String.format("%1$s" + sym + "width=%2$s&height=%2$s", avatarUrl, DisplayUtils.dp(100));
            ((RequestBuilder) Glide.with(avatarView)
                    .load(avatarUrl)
                    .circleCrop()).into(avatarView);
        }
    }

    @Override
    public final UserInfoPresenter createPresenter() {
        // Also passes null user info, so the base fetches the profile from the server.
        return new ErrorAlertDialog(getService(), this, null);
    }

    @Override
    public final void close() {
        if (listener != null) {
            listener.close();
        }
    }

    @Override
    public final void initViews(UserProfileRepository pageRepository) {
        // Must come before super.initViews, because the base's createPresenter reads getService().
        // The result may be null, which the check below handles.
        service = ServiceHolder.current();
        super.initViews(pageRepository);
        avatarView = findViewById(R.id.avatar);
        passwordField = findViewById(R.id.password);

        // The avatar and take-photo clicks are wired only for a non-device account while the
        // network is available; otherwise they stay inert.
        if (service != null && !service.isDeviceAccount() && NetworkUtils.checkNetworkState()) {
            avatarView.setOnClickListener(new ViewActionListener(2, this));
            findViewById(R.id.btn_take_photo)
                    .setOnClickListener(new ToolbarClickListener(NO_FLAGS, this));
        }
        photoPicker = new AvatarPicker(this, pageRepository, service, getContext());

        communicationCheckBox = findViewById(R.id.user_email_communication);
        // The communication checkbox is optional. The promo and news-digest listeners are attached
        // only when it exists.
        if (communicationCheckBox != null) {
            communicationCheckBox.setOnCheckedChangeListener(new ToggleSwitchListener(1, this));

            promoCheckBox.setOnCheckedChangeListener(new PromoCheckedListener(this));
            newsDigestCheckBox.setOnCheckedChangeListener(new NewsDigestCheckedListener(this));
        }
        final ImageView communicationExpander = findViewById(R.id.user_email_communication_arrow);
        // Unlike the checkbox, the expander arrow is not null-checked, so the layout must provide
        // it.
        communicationExpander.setOnClickListener(new ExpandClickListener(NO_FLAGS, this, communicationExpander));
    }

    @Override
    public final void startActivityForResult(Intent intent, int requestCode) {
        ((Activity) getContext()).startActivityForResult(intent, requestCode);
    }

    @Override
    public Service getService() {
        return service;
    }

    @Override
    public ImageView getAvatarView() {
        return avatarView;
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // presenter2 is null until the first user info has been delivered.
        PhotoRequestHolder photoRequestHolder = presenter2;
        if (photoRequestHolder != null) {
            photoRequestHolder.disposables.clear();
        }
    }
}
