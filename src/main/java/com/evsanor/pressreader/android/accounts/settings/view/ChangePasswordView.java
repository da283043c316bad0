/*
 * A password-change form view that exposes its input layouts, save button, presenter, toolbar and
 * listener as public fields, none of which are assigned in this class. The toolbar and content
 * container must be set before getContentHeight is called, the presenter before detach, and the
 * listener before dismissal.
 */
package com.evsanor.pressreader.android.accounts.settings.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;

import app.contracts.ContextListener;
import app.dialogs.AccountPresenter;
import app.di4.AppContainer;

public class ChangePasswordView extends FrameLayout implements ContextListener {
    public ViewGroup contentContainer;
    public TextInputLayout currentPasswordLayout;
    public TextInputLayout newPasswordLayout;
    public TextInputLayout confirmPasswordLayout;
    public TextInputLayout hintLayout;
    public Button saveButton;
    public AccountPresenter presenter;
    public boolean isBusy;
    public Listener listener;
    public Toolbar toolbar;

    public ChangePasswordView(Context context) {
        super(context);
    }

    public ChangePasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChangePasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static String getString(@StringRes int id) {
        // Resolves strings against the app-wide context from AppContainer rather than this view's
        // context.
        return AppContainer.instance().getContext().getString(id);
    }

    @Override
    public final void onDismiss() {
        listener.onAction();
    }

    public int getContentHeight() {
        // Adds the toolbar height to the content height, for example 400 + 56 = 456 pixels; both
        // heights read 0 before layout.
        return contentContainer.getHeight() + toolbar.getHeight();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the presenter's pending subscriptions when the view leaves the window.
        presenter.disposables.clear();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void close();
        void onAction();
    }
}
