/*
 * Popup window that shows the target language of a translation and, when allowed, a switch for
 * translating that language pair automatically. The constructor inflates the layout, clamps the
 * size to the screen and looks up the views. bind must then be called to fill the texts from the
 * languages, set the switch from saved preferences and attach the click and switch handlers. The
 * switch handler and the prompt call back through TranslatedPopupCallbacks.
 */
package app.article

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat

import analytics3.ReaderEventListener

import app.authorization.MenuClickListener
import app.authorization.PopupClickHandler

import app.di4.AppContainer

import app.resources.TranslationLanguages.Language

import app.ui.support.hide
import device.DeviceUtils
import display.DisplayUtils

import android.view.ContextThemeWrapper as ReaderActivity

import com.evsanor.pressreader.android.hc.R

/**
 * Popup showing the language a text was translated into, with a switch for automatic translation.
 */
class TranslatedPopup constructor(
    activity: ReaderActivity
) : PopupWindow(activity) {
    companion object {
        const val DEFAULT_ID = 0
    }

    val contentContainer: View
    val translatedIntoText: AppCompatTextView
    val autoTranslateContainer: View
    val autoTranslateFromToText: AppCompatTextView
    val autoTranslateSwitch: SwitchCompat
    val disclaimerText: View

    init {
        contentView = LayoutInflater.from(activity)
                .inflate(R.layout.popup_translated, null)
        val screenSize = DisplayUtils.getScreenSize(activity)
        val popupWidth = activity.resources.getDimension(R.dimen.translated_popup_width).toInt()
        // Dimensions are clamped to the screen: e.g. a 400 px width on a 360 px wide screen
        // becomes 360.
        width = if (popupWidth > screenSize.x) screenSize.x else popupWidth
        val popupHeight = activity.resources.getDimension(R.dimen.translated_popup_height).toInt()
        height = if (popupHeight > screenSize.y) screenSize.y else popupHeight
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        contentContainer = contentView.findViewById(R.id.translated_into_container)
        translatedIntoText = contentView.findViewById(R.id.translated_into_language_text_view)
        autoTranslateContainer = contentView.findViewById(R.id.auto_translate_container)
        autoTranslateFromToText = contentView.findViewById(R.id.auto_translate_from_to_text_view)
        autoTranslateSwitch = contentView.findViewById(R.id.auto_translate_switch)
        disclaimerText = contentView.findViewById(R.id.disclaimer_text_view)
    }

    fun bind(original: Language, translation: Language?, type: DetailsViewType, flowType: ReaderEventListener.ActionSource,
             canShowAutoTranslation: Boolean, listener: TranslatedPopupCallbacks) {
        val sensitiveContentRepository = AppContainer.instance().autoTranslateController.autoTranslationRepository
        // The auto-translate row appears only when at least one view type is enabled in the
        // repository and the caller permits it.
        autoTranslateContainer.visibility = if (!sensitiveContentRepository.hasAnyTypeEnabled() || !canShowAutoTranslation) View.GONE else View.VISIBLE

        // With a null translation, both the label and the format argument are null, and the switch
        // is hidden below.
        translatedIntoText.text = translation?.displayName

        autoTranslateFromToText.text =
            DeviceUtils.styledText(contentView.context,
                contentView.context.getString(R.string.translated_popup_auto_translate_from_to,
                    original.displayName, translation?.displayName),
                R.color.colorOnSecondary)

        val repository = AppContainer.instance().autoTranslateController.autoTranslationRepository
        // Checked only when the setting preference (default true) is on, this view type is enabled
        // and the exact source-target pair is saved.
        val alreadyAutoTranslating =
            with (repository.userSettings) {
                statePrefs.getBoolean("auto_translation_in_settings", true) &&
                    repository.typeEnabled[type] == true && getAutoTranslationPairs()
                    .any { it.from == original.code && it.to == translation?.code }
            }

        // The checked state is set before this bind attaches its listener, so the initial value
        // does not trigger saving or removal by the new listener.
        autoTranslateSwitch.isChecked = alreadyAutoTranslating

        contentContainer.setOnClickListener(PopupClickHandler(2, listener, this))

        if (translation != null) {
            // The switch listener needs a non-null target, so it is attached only when a
            // translation exists.
            autoTranslateSwitch.setOnCheckedChangeListener(AutoTranslateSwitchListener(this, original,
                translation, type, flowType, listener))
        } else {
            autoTranslateSwitch.hide()
        }

        disclaimerText.setOnClickListener(MenuClickListener(3, this))
    }

    /**
     * Implemented by the caller; onAction runs after the user confirms the auto-translate prompt.
     */
    interface TranslatedPopupCallbacks {
        fun onAction()

        fun onTranslatedIntoClick()
    }
}
