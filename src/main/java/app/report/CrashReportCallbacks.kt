/*
 * Handles four unrelated UI callbacks through one untyped listener. It passes a string map and a
 * JSON element to the page-set view's helper, replaces a popup with a translation sheet, opens
 * links in the external web viewer and starts the camera from a photo menu.
 */
package app.report

import android.content.Context
import android.view.MenuItem
import android.widget.PopupMenu
import app.avatar.AvatarPicker
import app.talverex.TalveRexPopup
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.view.CreatePageSetContextView
import app.di4.AppContainer
import dialogs.ButtonDialog
import functional.PairMapper
import java.util.HashMap
import links.LinkHandler
import com.evsanor.pressreader.android.R
import app.dialogs2.TranslationBottomSheetDialog

/**
 * Each interface method casts listener to a different type, so only the method matching the
 * listener's actual type may be called; the others throw ClassCastException. The crash-report
 * branch (library internals) is CrashReportLibraryBranch.
 */
class CrashReportCallbacks(
    private val listener: Any
) : LinkHandler.Listener,
    ButtonDialog.Listener,
    PairMapper<Any, Any, Any>,
    PopupMenu.OnMenuItemClickListener {

    override fun apply(first: Any, second: Any): Any {
        val view = listener as CreatePageSetContextView
        val map = first as HashMap<String, String>
        CreatePageSetContextView.putJsonElement(view, map, second as JsonElement)
        // Returns the same map it received as first, with whatever the helper put into it.
        return map
    }

    override fun onDialogButton(button: Int) {
        with (listener as TalveRexPopup) {
            // The popup is dismissed before the sheet opens, and the sheet is built from the
            // popup's themed context.
            dismiss()
            TranslationBottomSheetDialog(themedContext).show()
        }
    }

    override fun onLinkClicked(link: String?) {
        val context = listener as Context
        // A null link throws here. A link outside the table below opens unchanged.
        var url: String = link!!
        val appInfo = AppContainer.instance().appInfo
        with (appInfo.legalUrls) {
            // Four fixed custom-scheme links are swapped for the matching legal URL from app info.
            // For example, the privacy link opens privacyPolicy.
            when (link) {
                "pressreader://terms-of-use" -> url = termsOfUse
                "pressreader://privacy" -> url = privacyPolicy
                "pressreader://cookie-policy" -> url = cookiePolicy
                "pressreader://fair-usage" -> url = fairUsage
            }
        }
        AppContainer.instance().navigator.launchExternalWebViewer(
            context,
            url
        )
    }

    /** The avatar picker's photo menu: "take photo" starts the camera. */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        val picker = listener as AvatarPicker
        if (item.itemId == R.id.take_photo) {
            picker.takePhoto()
            return true
        }
        // Any other item returns false, so the click is left unhandled.
        return false
    }
}
