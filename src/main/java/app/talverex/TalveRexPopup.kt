package app.talverex

import actions.ActionsConfig
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.PopupWindow
import androidx.appcompat.view.ContextThemeWrapper
import app.di4.AppContainer
import app.factories.AppConfiguration
import app.factories.AppSettings
import app.logging.ReaderUtils
import app.reader2.Article
import app.reader2.Issue
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import com.google.gson.JsonElement
import app.pagesets.IssueGroup
import io.reactivex.disposables.CompositeDisposable
import menu.MenuAdapter
import menu.MenuItem2

/**
 * The article tools popup shown where an article of a page is tapped: open the text, listen,
 * comment, share, bookmark, translate, each as the options allow. The choices go to the actions
 * controller (the page or flow that opened the popup).
 */
class TalveRexPopup(
    context: Context?,
    val viewType: ViewMode?,
    val issue: Issue?,
    val service: Service?,
    config: ActionsConfig?
) : PopupWindow(context) {

    /** A vote row of the popup; its presenter keeps its work in the popup's disposables. */
    class VoteItem(@JvmField val `this$0`: TalveRexPopup)

    @JvmField val context: Context = requireNotNull(context) { "TalveRexPopup needs a context" }
    val themedContext: Context = ContextThemeWrapper(this.context, R.style.Theme_Pressreader_Base_DayNight)

    /** Which actions the popup offers. */
    @JvmField val options: ActionsConfig = config ?: ActionsConfig(service)
    @JvmField var anchorView: View? = null
    @JvmField var actionsController: ReaderUtils? = null
    val readerUtils: ReaderUtils?
        get() = actionsController

    @JvmField val disposables = CompositeDisposable()

    /** The bookmark collection the article is shown from, and the ones it belongs to. */
    @JvmField var collection: Collection? = null
    @JvmField var collections = ArrayList<Any?>()
    @JvmField var articleJson: JsonElement? = null
    @JvmField var toolsJson: JsonElement? = null

    var appConfiguration: AppConfiguration? = null
    var appSettings: AppSettings? = null
    var commentsSettings: Any? = null

    private var article: Article? = null
    private val rows = ArrayList<MenuItem2>()
    private val list = ListView(themedContext)

    init {
        contentView = list
        width = (280 * this.context.resources.displayMetrics.density).toInt()
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        setOnDismissListener { disposables.clear() }
    }

    /** Shows the tools of the article at the tap position (window coordinates) on the page. */
    fun showForArticle(article: Article?, selection: Set<*>?, x: Int, y: Int, pageNumber: Int) {
        this.article = article
        loadContents(article, selection, null, false)
        val anchor = anchorView ?: (context as? Activity)?.window?.decorView ?: return
        showAtLocation(anchor, Gravity.TOP or Gravity.START, x, y)
    }

    /** How the popup is drawn when a tools button opens it (ActionClickListener kind 1). */
    class DisplayOptions {
        var showHeader = true
        var showFooter = true
        var showArrow = false
        var expanded = false
    }

    private val displayOptions = DisplayOptions()

    fun options(): DisplayOptions = displayOptions

    /** Anchors the popup at the tools button that opens it. */
    fun bindView(view: View) {
        anchorView = view
    }

    /**
     * Shows the text view's tools under the anchor (its more button, ActionClickListener kind 1, no
     * article): the translate row hands to the actions controller, which opens the language picker.
     * Expanded spans the full width.
     */
    fun show(expanded: Boolean) {
        val anchor = anchorView ?: return
        if (expanded) width = ViewGroup.LayoutParams.MATCH_PARENT
        rows.clear()
        rows.add(MenuItem2(MenuItem2.TYPE_ITEM, 0, context.getString(R.string.translate), null, MenuItem2.Listener {
            dismiss()
            actionsController?.onArticleBound(anchor, article)
        }))
        list.adapter = MenuAdapter(themedContext, rows)
        showAsDropDown(anchor)
    }

    /** Builds the rows for the article (or the one shown) from the options. */
    fun loadContents(article: Article?, selection: Set<*>?, group: IssueGroup?, reload: Boolean?) {
        if (article != null) this.article = article
        val current = this.article ?: return
        rows.clear()
        if (options.textViewingEnabled) {
            rows.add(MenuItem2(MenuItem2.TYPE_ITEM, 0, context.getString(R.string.talverex_text), null, MenuItem2.Listener {
                dismiss()
                actionsController?.onArticleBound(anchorView, current)
            }))
        }
        if (options.generalSharingEnabled) {
            rows.add(MenuItem2(MenuItem2.TYPE_ITEM, 0, context.getString(R.string.talverex_share), null, MenuItem2.Listener {
                showShareDialog(current, null, null, false)
            }))
        }
        if (options.commentingEnabled) {
            rows.add(MenuItem2(MenuItem2.TYPE_ITEM, 0, context.getString(R.string.talverex_comments), null, MenuItem2.Listener {
                dismiss()
                // The actions controller opens the comments (ArticlePopupCallbacks.onArticleDeleted ->
                // ArticlePopupPresenter.openArticleDialog, with the presenter as the comments' host).
                actionsController?.onArticleDeleted(current)
            }))
        }
        if (options.bookmarksEnabled && collection != null) {
            rows.add(MenuItem2(MenuItem2.TYPE_ITEM, 0, context.getString(R.string.talverex_remove_bookmark), null, MenuItem2.Listener {
                delete(current)
            }))
        }
        if (options.voteEnabled) {
            // The vote row: its view gets the article's vote presenter, whose work is kept in the
            // popup's disposables (cleared when the popup closes).
            rows.add(MenuItem2().apply {
                layoutRes = R.layout.tr14_popup_vote
                viewCustomizer = TranslationClickListener(VoteItem(this@TalveRexPopup), current)
            })
        }
        list.adapter = MenuAdapter(themedContext, rows)
    }

    /** Shares the article (or, with pages, the pages of the issue group) through the share sheet. */
    fun showShareDialog(article: Article?, pages: Set<*>?, group: IssueGroup?, pagesMode: Boolean?) {
        dismiss()
        val activity = context as? Activity ?: return
        val shared = article ?: this.article
        val service = this.service
        if (shared != null && service != null) {
            AppContainer.instance()!!.articleSharer.share(activity, service, shared)
        } else if (shared != null) {
            val text = listOfNotNull(shared.headline, shared.sourceName).joinToString("\n")
            activity.startActivity(Intent.createChooser(
                Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text),
                context.getString(R.string.talverex_share)))
        }
    }

    /** Takes the article out of the bookmark collection shown, then closes. */
    fun delete(article: Article) {
        actionsController?.onArticleDeleted(article)
        dismiss()
    }

    /** Results of screens the popup opened (sign-in for comments) need nothing here. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
