package com.evsanor.pressreader.android.view

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import flow.ArticleDetailsCallback as ArticleTextCallback
import clipboard.ClipboardHelper
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import app.di4.AppContainer
import java.util.Calendar
import app.nav.AppNavigator
import app.ui2.ContextMenuDialog
import popup.CopyShareAction
import app.ui2.ItemClickForwarder
import app.di.IssueShareLambda as ShareResultHandler

class ArticleMenuClickListener(
    private val articleText: ArticleText,
    private val dialog: ContextMenuDialog
) : AdapterView.OnItemClickListener {

    fun copyToClipboard() {
        dialog.dismiss()

        val builder = StringBuilder()

        builder.append(ArticleText.getShareText(articleText))

        builder.append("\n\n")

        val sendByFormat = AppContainer.instance().appContext.getString(R.string.copyright_send_by_article)
        val receiptFormat = AppContainer.instance().appContext.getString(R.string.copyright_receipt_article)
        // Each $YEAR becomes the current calendar year as digits. $SENT and $RECEIPT take the two
        // format strings read above. Matching is case-sensitive, and every occurrence is replaced.
        builder.append(
            (AppContainer.instance().appContext.resources.getString(R.string.copyright) +
                AppContainer.instance().appContext.resources.getString(R.string.copyright_address))
                .replace("\$YEAR", Calendar.getInstance().get(Calendar.YEAR).toString(), false)
                .replace("\$SENT", sendByFormat, false)
                .replace("\$RECEIPT", receiptFormat, false)
        )

        val s = builder.toString()

        val context = AppContainer.instance().appContext
        // Copies the built text s; the copied_to_clipboard string is passed both before and after
        // it.
        ClipboardHelper.copy(
            context, context.getString(R.string.copied_to_clipboard),
            s, context.getString(R.string.copied_to_clipboard)
        )
    }

    /**
     * Without a listener this only dismisses the dialog. Otherwise the listener is cast to
     * ArticleTextCallback and its owner to ArticleDetailsView; any other type throws
     * ClassCastException.
     */
    fun shareArticle() {
        dialog.dismiss()

        val listener = articleText.listener
        if (listener != null) {
            val shareText = ArticleText.getShareText(articleText)
            val detailsView = (listener as ArticleTextCallback).owner as ArticleDetailsView
            // The text selection is cleared before the share starts.
            detailsView.textSelection.clear()
            val shareManager = AppContainer.instance().shareManager
            val activity = AppNavigator.getActivity(detailsView.context)
            val service = detailsView.service
            val article = detailsView.article
            val issue = article.issue
            // Creates a share presenter for the view's service, article and issue. The result it
            // emits goes, together with the share text, to ShareResultHandler when the
            // subscription fires.
            val shareLink = shareManager.sharingUseCase.createPresenter(activity, service, article, issue, null, null)
            val onShareReady = ShareResultHandler(shareManager, activity, article, issue, shareText)
            shareLink.subscribe { result -> onShareReady(result) }
        }
    }

    /**
     * Dispatches on the row position, not the id; positions other than 0, 1 and 2 are ignored.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (position) {
            0 -> copyToClipboard()
            1 -> {
                // Only direct TextView children are covered here, so the title, subtitle, byline
                // and date views are made selectable one by one below.
                for (i in 0 until articleText.childCount) {
                    val child = articleText.getChildAt(i)
                    if (child is TextView) {
                        articleText.makeSelectable(child)
                    }
                }
                articleText.makeSelectable(articleText.titleView)
                articleText.makeSelectable(articleText.subtitleView)
                articleText.makeSelectable(articleText.bylineView)
                articleText.makeSelectable(articleText.dateView)

                // Once the text is selectable, the menu only offers copy and share
                val items = arrayOf(
                    ArticleText.getResourceString(R.string.menu_copy),
                    ArticleText.getResourceString(R.string.btn_share)
                )
                // Replaces the dialog's items and adapter in place and resizes the dialog to the
                // two new rows. It then sets an ItemClickForwarder holding the dialog and a
                // CopyShareAction as the list's click listener, replacing whatever listener the
                // list had.
                dialog.setItems(items)
                val adapter = ArrayAdapter(dialog.context, android.R.layout.simple_list_item_1, dialog.items)
                dialog.listView.adapter = adapter
                dialog.sizeToContent(adapter)
                val action = CopyShareAction(this)
                dialog.listView.onItemClickListener = ItemClickForwarder(dialog, action)
            }
            2 -> shareArticle()
        }
    }
}
