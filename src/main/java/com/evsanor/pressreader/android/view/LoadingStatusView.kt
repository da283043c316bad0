package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import app.preferences.AppPreferences
import com.evsanor.pressreader.android.R

/**
 * Stands over a list or a screen while its data loads: a spinner with an optional message, an error
 * message with a button (retry or back, the owner sets its click listener), or nothing once the
 * content is shown. Subclasses swap the layout through getLayoutResId; it must hold the views
 * progress_bar, message_text_view and try_again_button.
 */
open class LoadingStatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val progressBar: View
    val messageView: TextView
    val button: Button

    init {
        LayoutInflater.from(context).inflate(getLayoutResId(), this, true)
        progressBar = findViewById(R.id.progress_bar)
        messageView = findViewById(R.id.message_text_view)
        button = findViewById(R.id.try_again_button)
    }

    open fun getLayoutResId(): Int = R.layout.loading_status_view

    /** Spinner, with the message under it when one is given. */
    fun showLoading(message: String?) {
        visibility = View.VISIBLE
        progressBar.visibility = View.VISIBLE
        setMessage(message)
        button.visibility = View.GONE
    }

    /**
     * Spinner for a download that may be left: the button (back) shows only while going back is
     * allowed; in offline mode the message says the content comes from the local store.
     */
    fun showLoading(canGoBack: Boolean, config: AppPreferences) {
        showLoading(if (config.isOfflineMode) context.getString(R.string.loading_status_offline) else null)
        button.visibility = if (canGoBack) View.VISIBLE else View.GONE
    }

    /**
     * Error message with the button when the failure can be retried. In offline mode with no
     * description the view says that the content needs a connection.
     */
    @JvmOverloads
    fun showError(description: String?, showTryAgain: Boolean = true, offlineMode: Boolean = false) {
        val message = if (description.isNullOrEmpty() && offlineMode) {
            context.getString(R.string.loading_status_offline_error)
        } else description
        showMessage(message, showTryAgain)
    }

    /** A message with no spinner; the button only when asked for. */
    fun showMessage(message: String?, showButton: Boolean) {
        visibility = View.VISIBLE
        progressBar.visibility = View.GONE
        setMessage(message)
        button.visibility = if (showButton) View.VISIBLE else View.GONE
    }

    /** The content is ready: the status goes away. */
    fun showContent() {
        hideStatus()
    }

    fun hideStatus() {
        progressBar.visibility = View.GONE
        messageView.visibility = View.GONE
        button.visibility = View.GONE
        visibility = View.GONE
    }

    private fun setMessage(message: String?) {
        messageView.text = message
        messageView.visibility = if (message.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
