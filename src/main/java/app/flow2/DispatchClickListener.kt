/*
 * Routes a view click to one of two actions chosen by an integer type code, casting the untyped
 * parent and child to the types that case expects. Type 0 opens a translation popup for an article
 * text fragment and a target language. Type 3 forwards a book category click to the adapter's
 * listener. Any other code does nothing.
 */
package app.flow2

import android.os.Bundle
import android.view.Gravity
import android.view.View
import analytics3.ReaderEventListener
import app.article.DetailsViewType
import app.article.TranslatedPopup
import app.books2.Category
import bus.EventBus as RxBus
import app.di4.AppContainer
import app.events.AccountChangedEvent
import app.features.PaymentOptionsFragment
import app.nav.MainNavigationTabs
import app.publications5.BookCategoryAdapter
import app.resources.TranslationLanguages as Translation
import android.view.ContextThemeWrapper
import display.DisplayUtils
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import subscription.ProductOffer

/**
 * Each cast in onClick fails if parent or child does not match the type code, and a null argument
 * fails as well, since every cast target is a non-null type.
 */
class DispatchClickListener(val type: Int, val parent: Any?, val child: Any?) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> {
                val fragment = parent as ArticleTextViewFragment
                val language = child as Translation.Language
                val popup = TranslatedPopup(ContextThemeWrapper(fragment.context, R.style.Theme_Pressreader))
                popup.bind(
                    fragment.state.issueLanguage, language, DetailsViewType.TEXT_VIEW,
                    ReaderEventListener.ActionSource.DOWNLOADED_ISSUE, true,
                    ArticleTextViewFragment.ToolsCallback(fragment)
                )
                val badge: View = fragment.translationBadge
                badge.getLocationOnScreen(IntArray(2))
                // The popup sits at the bottom centre relative to the badge's window, raised by
                // 144 dp converted to pixels.
                popup.showAtLocation(badge, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, DisplayUtils.dpToPx(144))
            }
            3 -> {
                val adapter = parent as BookCategoryAdapter
                val bookCategory = child as Category
                // If the adapter has no listener, the click is dropped. Otherwise the listener
                // gets the category along with the adapter's current filter.
                adapter.listener?.onCategoryClick(bookCategory, adapter.filter)
            }
        }
    }
}
