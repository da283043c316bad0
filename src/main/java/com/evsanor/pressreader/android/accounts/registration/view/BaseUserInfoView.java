/*
 * Shows a user-profile form and saves the user's edits to the server. initViews inflates the
 * layout that the subclass chooses, wires the fields, and builds a presenter. It then fills the
 * form from the presenter's user info, or fetches the profile first behind a progress dialog. save
 * compares the edited fields against the presenter's user info and sends only the changed groups,
 * one request after another. Every subscription goes into the presenter's disposables, which are
 * cleared on detach, so initViews must run before save or detach because both use the presenter.
 */
package com.evsanor.pressreader.android.accounts.registration.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.access.AlertUtils;
import app.actions2.IndexedFilter;
import app.authorization.ConsumerAdapter;
import app.contracts.UserInfoListener;
import app.dialogs.DeferredTask;
import app.dialogs.FunctionForwarder;
import app.dialogs.HandleUserInfoErrorFunction;
import app.dialogs.ProcessUserInfoFunction;
import app.dialogs.SaveUserInfoErrorFunction;
import app.dialogs.UserInfoPresenter;
import app.di4.AppContainer;
import app.listeners2.ActionClickListener;
import app.listeners2.CancelListener;
import app.listeners2.DispatchingClickListener;

import app.remote.AccountRequests;
import app.issues3.UserProfileRepository;

import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.ServiceRequest;
import com.evsanor.pressreader.android.hc.R;
import com.evsanor.pressreader.android.view.model.UserInfo;

import io.reactivex.internal.observers.CallbackCompletableObserver;
import io.reactivex.internal.operators.completable.CompletableConcatIterable;
import io.reactivex.internal.operators.completable.CompletableEmpty;
import io.reactivex.internal.operators.completable.CompletableFromSingle;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import java.util.ArrayList;
import io.reactivex.internal.observers.ConsumerSingleObserver;

public abstract class BaseUserInfoView extends FrameLayout implements UserInfoListener {
    /**
     * Passed as the first constructor argument of the click and cancel listeners created in this
     * class.
     */
    public static final int NO_FLAGS = 0;
    public TextView firstNameView;
    public TextView lastNameView;
    public TextView emailView;
    public TextView nicknameView;
    public CheckBox newsDigestCheckBox;
    public CheckBox promoCheckBox;

    /**
     * Holds the dialog created by showProgress, and is null whenever no dialog is held.
     */
    public volatile ProgressDialog progressDialog;
    public UserInfoPresenter presenter;
    public Toolbar toolbar;

    public BaseUserInfoView(Context context) {
        super(context);
    }

    public BaseUserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseUserInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * initViews inflates this layout into the view, so it must contain the toolbar, both
     * checkboxes and the confirm button, because those lookups are used without null checks.
     */
    public abstract int getLayoutId();

    public abstract Service getService();

    public Listener listener;

    @Override
    public void onDismiss() {
        // The listener must be set through setListener before a dismissal reaches this method.
        listener.onAction();
    }

    @Override
    public void onUserInfo(UserInfo userInfo) {
        emailView.setText(userInfo.email);
        nicknameView.setText(userInfo.nickname);
        firstNameView.setText(userInfo.firstName);
        lastNameView.setText(userInfo.lastName);
        promoCheckBox.setChecked(userInfo.enablePromotional);
        newsDigestCheckBox.setChecked(userInfo.enableNewsDigest);
    }

    /**
     * Passes null user info, which makes initViews fetch the profile from the server rather than
     * show it at once.
     */
    public UserInfoPresenter createPresenter() {
        return new UserInfoPresenter(getService(), this, null);
    }

    /**
     * Does nothing when no dialog is held; otherwise it dismisses a visible dialog and drops the
     * reference, so the next showProgress builds a new one.
     */
    public final void hideProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    public void initViews(UserProfileRepository pageRepository) {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the layout's children directly to this FrameLayout, so
        // the findViewById calls below can find them.
        layoutInflater.inflate(getLayoutId(), this);

        toolbar = findViewById(R.id.toolbar);
        ImageView dialogClose = toolbar.findViewById(R.id.dialog_close);
        // The close button is optional in the layout; without it the toolbar gets no dismiss
        // handler.
        if (dialogClose != null) {
            dialogClose.setImageResource(R.drawable.ic_close);
            dialogClose.setOnClickListener(new DispatchingClickListener(NO_FLAGS, this));
        }

        promoCheckBox = (CheckBox) findViewById(R.id.user_email_promo);
        // Builds an HTML label: the title, a line break, then the description in a font tag
        // coloured with the resolved colour integer. The description's format placeholder is
        // filled with the app name.
        promoCheckBox.setText(Html
                .fromHtml(AppContainer.instance().getContext().getString(R.string.offers_and_promotions)
                        + "<br/><font color=\"" + getResources().getColor(android.R.color.secondary_text_dark) + "\">" + String
                        .format(getResources().getString(R.string.offers_and_promotions_description),
                                getResources().getString(R.string.app_name)) + "</font>"));
        // Both preference checkboxes start hidden.
        promoCheckBox.setVisibility(GONE);
        newsDigestCheckBox = (CheckBox) findViewById(R.id.user_email_newsdigest);
        newsDigestCheckBox.setText(Html
                .fromHtml(AppContainer.instance().getContext().getString(R.string.news_digest)
                        + "<br/><font color=\"" + getResources().getColor(android.R.color.secondary_text_dark) + "\">" + AppContainer.instance()
                        .getContext().getString(R.string.news_digest_description) + "</font>"));
        newsDigestCheckBox.setVisibility(GONE);
        emailView = findViewById(R.id.email);
        nicknameView = findViewById(R.id.nickname);
        firstNameView = findViewById(R.id.first_name);
        lastNameView = findViewById(R.id.last_name);
        findViewById(R.id.edit_user_info_confirm_button)
                .setOnClickListener(new ActionClickListener(0, this));

        // The presenter comes from the overridable createPresenter, so any state a subclass needs
        // there must be ready before super.initViews runs.
        presenter = createPresenter();
        final FunctionForwarder requestUserInfoSelector = new FunctionForwarder(NO_FLAGS, new ProcessUserInfoFunction(presenter));
        // Success goes through ProcessUserInfoFunction and errors go through
        // HandleUserInfoErrorFunction, whether the info is already known or fetched.
        final ConsumerSingleObserver cosumer = new ConsumerSingleObserver<>(requestUserInfoSelector, new IndexedFilter(2, new HandleUserInfoErrorFunction(presenter)));
        UserInfo userInfo = presenter.userInfo;
        if (userInfo != null) {
            // Info that is already known still passes through the same observer on the main
            // thread, so both paths share one set of callbacks.
            Single.just(userInfo).observeOn(AndroidSchedulers.mainThread()).subscribe(cosumer);
        } else {
            // No user info was passed in, so it is loaded from the server
            ((BaseUserInfoView) presenter.view).showProgress();
            AccountRequests.fetchProfile(presenter.service).observeOn(AndroidSchedulers.mainThread()).subscribe(cosumer);
        }
        // Tracking the observer lets onDetachedFromWindow cancel a fetch that is still pending.
        presenter.disposables.add(cosumer);
    }

    /**
     * Reads the form into a new UserInfo and compares it with presenter.userInfo, which must
     * already be loaded. For example, if only the nickname was edited, just the profile request is
     * sent.
     */
    public void save() {
        UserInfoPresenter presenter = this.presenter;
        UserInfo userInfo = new UserInfo(emailView.getText().toString(), firstNameView.getText().toString(),
                lastNameView.getText().toString(), nicknameView.getText().toString(), promoCheckBox.isChecked(), newsDigestCheckBox.isChecked());
        ((BaseUserInfoView) presenter.view).showProgress();
        UserInfo current = presenter.userInfo;
        // Field text is never null, so a null field in the loaded info compares unequal and counts
        // as a change.
        boolean emailChanged = !userInfo.email.equals(current.email);
        boolean profileChanged = !(userInfo.firstName.equals(current.firstName)
                && userInfo.lastName.equals(current.lastName)
                && userInfo.nickname.equals(current.nickname));
        boolean notificationsChanged = !(current.enableNewsDigest == userInfo.enableNewsDigest
                && current.enablePromotional == userInfo.enablePromotional);
        Completable completable;
        if (!emailChanged && !profileChanged && !notificationsChanged) {
            // When nothing changed, an empty completable completes at once, so the completion
            // callback still runs and the progress flow ends normally.
            completable = CompletableEmpty.INSTANCE;
        } else {
            // Only the parts that changed are sent to the server
            ArrayList operations = new ArrayList<>();
            Service service = presenter.service;
            if (profileChanged) {
                ServiceRequest request = new ServiceRequest(service, "v1/accounts/current/profile");
                JsonObject body = new JsonObject();
                body.addProperty("firstName", userInfo.firstName);
                body.addProperty("lastName", userInfo.lastName);
                body.addProperty("nickname", userInfo.nickname);
                request.body = body.toString();
                Single single = request.execute();
                // Wrapping the Single drops its response value and keeps only success or error.
                operations.add(new CompletableFromSingle<>(single));
            }
            if (emailChanged) {
                operations.add(AccountRequests.changeEmail(service, userInfo));
            }
            if (notificationsChanged) {
                ServiceRequest request = new ServiceRequest(service, "v1/accounts/current/notificationsettings");
                JsonObject body = new JsonObject();
                body.addProperty("enablePromotional", Boolean.valueOf(userInfo.enablePromotional));
                body.addProperty("enableNewsDigest", Boolean.valueOf(userInfo.enableNewsDigest));
                request.body = body.toString();
                Single single = request.execute();
                operations.add(new CompletableFromSingle<>(single));
            }
            completable = new CompletableConcatIterable(operations);
        }
        // Callbacks are delivered on the main thread so they can touch views and dialogs.
        Completable observed = completable.observeOn(AndroidSchedulers.mainThread());
        CallbackCompletableObserver observer = new CallbackCompletableObserver(
                new ConsumerAdapter(2, new SaveUserInfoErrorFunction(presenter)), new DeferredTask(0, presenter));
        observed.subscribe(observer);
        presenter.disposables.add(observer);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public final void showProgress() {
        // A dialog that is still showing is kept as it is; a held dialog that is no longer showing
        // is replaced.
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }

        AlertUtils alertUtils = AppContainer.instance().getAlertUtils();
        Context context = getContext();
        String message = AppContainer.instance().getContext().getResources().getString(R.string.dlg_processing);
        progressDialog = alertUtils.createProgressDialog(context, message, true, null);
        // Touching outside cancels the dialog, and cancelling is routed to a CancelListener bound
        // to this view.
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setOnCancelListener(new CancelListener(NO_FLAGS, this));
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing cancels any fetch or save still in flight, so its callbacks will not reach a
        // detached view.
        presenter.disposables.clear();
    }

    /**
     * onAction is called from onDismiss; close is left to subclasses.
     */
    public interface Listener {
        void close();
        void onAction();
    }
}
