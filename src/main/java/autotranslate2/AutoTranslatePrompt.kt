/*
 * Shows an auto-translate offer dialog for a source and target language pair and passes the user's
 * button choice to separate click handler objects. showPrompt asks the auto-translation repository
 * which of two variants to use, builds coloured title and message text, then pairs each button
 * label with a handler. Each handler gets the prompt's custom view and the caller's listener, and
 * the general ones also get the language pair and flow source. A PRESENTED permission result is
 * reported before the dialog appears. At click time the handlers read the view's checkbox, record
 * through the repository whether the offer may appear again, then notify the listener.
 */
package autotranslate2

import analytics3.ReaderEventListener
import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import app.di4.AppContainer
import app.resources.TranslationLanguages
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.reading.nativeflow.dialog.autotranslate.AutoTranslatePromptView
import java.util.Locale
import device.DeviceUtils
class AutoTranslatePrompt {

    /**
     * Returns as soon as the dialog is shown, and the user's choice arrives later through
     * listener.
     */
    fun showPrompt(
        context: Context,
        contentLanguagePair: Content,
        flowType: ReaderEventListener.ActionSource,
        listener: PromptListener
    ) {

        val repo = (AppContainer.instance).cacheManager.autoTranslationRepository

        val (sourceLocale, translationLocale) = contentLanguagePair

        // canSavePair(sourceLocale) returning true selects LIMIT_REACHED, and false selects
        // GENERAL.
        val type = if (repo.canSavePair(sourceLocale)) {
            PromptType.LIMIT_REACHED
        } else {
            PromptType.GENERAL
        }

        // Locale(code).displayName renders in the device's default locale, so codes "de" and "en"
        // read as "German" and "English" on an English device.
        val titleText = DeviceUtils.colorText(context, when (type) {
            PromptType.GENERAL -> String.format(
                context.getString(R.string.auto_translate_prompt_title_general),
                Locale(sourceLocale.code).displayName,
                Locale(translationLocale.code).displayName
            )
            PromptType.LIMIT_REACHED -> context.getString(R.string.auto_translate_prompt_title_limit_reached)

        }, R.color.colorOnSecondary)

        // Built before the message so its text view can be filled, and handed to every handler so
        // each reads the checkbox when its button is pressed.
        val autoTranslatePromptView = AutoTranslatePromptView(context)

        val messageText = DeviceUtils.colorText(context, when (type) {
            PromptType.GENERAL -> String.format(
                context.getString(R.string.auto_translate_prompt_message_general),
                Locale(sourceLocale.code).displayName,
                Locale(translationLocale.code).displayName
            )
            PromptType.LIMIT_REACHED -> context.getString(R.string.auto_translate_prompt_message_limit_reached)
        }, R.color.colorOnSecondary)

        autoTranslatePromptView.messageTextView.text = messageText

        // Each branch yields a label-to-handler Pair, which is destructured so the label and
        // handler always come from the same prompt type.
        val (positiveButtonText, onPositiveClick) = when (type) {
            PromptType.GENERAL -> context.getString(R.string.auto_translate_prompt_button_general_positive) to GeneralPositiveClick(
                contentLanguagePair,
                flowType,
                this,
                autoTranslatePromptView,
                listener
            )
            PromptType.LIMIT_REACHED -> context.getString(R.string.auto_translate_prompt_button_limit_reached_positive) to LimitPositiveClick(
                this,
                autoTranslatePromptView,
                listener
            )

        }
        val (negativeButtonText, onNegativeClick) = when (type) {
            PromptType.GENERAL -> context.getString(R.string.auto_translate_prompt_button_general_negative) to GeneralNegativeClick(
                contentLanguagePair,
                flowType,
                this,
                autoTranslatePromptView,
                listener
            )
            PromptType.LIMIT_REACHED -> context.getString(R.string.auto_translate_prompt_button_limit_reached_negative) to LimitNegativeClick(
                this,
                autoTranslatePromptView,
                listener
            )
        }


        // Reported before the dialog is created, so it counts every showing whatever button is
        // later pressed.
        AppContainer.instance.lifecycleTracker.onPermissionResult(ReaderEventListener.PermissionResult.PRESENTED)
        AlertDialog.Builder(context, R.style.Theme_Pressreader_Info_Dialog_Alert)
            .apply {
                setTitle(titleText)
                setView(autoTranslatePromptView)
                // Wraps the Function2 handler object as an OnClickListener, so the dialog calls
                // its invoke with the dialog and the button id.
                setPositiveButton(positiveButtonText, DialogInterface.OnClickListener(onPositiveClick))
                setNegativeButton(negativeButtonText, DialogInterface.OnClickListener(onNegativeClick))
            }.create().show()


    }

    companion object {
        // A checked box means the user does not want to be offered auto-translation again.
        @JvmStatic
        fun applyPromptChoice(autoTranslatePrompt: AutoTranslatePrompt, isDismissChecked: Boolean) {
            // Only a checked box reports DENIED.
            if (isDismissChecked) {
                AppContainer.instance.lifecycleTracker.onPermissionResult(ReaderEventListener.PermissionResult.DENIED)
            }

            (AppContainer.instance).cacheManager.autoTranslationRepository.setCanOfferAutoTranslation(!isDismissChecked)
        }
    }

    /**
     * Destructures in declaration order, as (source, translation).
     */
    data class Content(val sourceLocale: TranslationLanguages.Language, val translationLocale: TranslationLanguages.Language)


    enum class PromptType {
        GENERAL,
        LIMIT_REACHED
    }

    /**
     * Among the handlers shown, only LimitPositiveClick calls onConfirmed, and all the others call
     * onDismissed.
     */
    interface PromptListener {

        fun onDismissed()

        fun onConfirmed()

    }
}
