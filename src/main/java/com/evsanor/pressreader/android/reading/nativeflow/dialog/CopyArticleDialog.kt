/*
 * Shows a dialog with no title bar whose content is a CopyArticleView, and hands a NavigationMenu
 * built from that view and the article to the global layout listener of the view's content text.
 */
package com.evsanor.pressreader.android.reading.nativeflow.dialog

import android.os.Bundle
import android.view.Window
import android.view.ContextThemeWrapper as ReaderActivity
import app.dialogs2.BaseDialog
import app.dialogs2.NavigationMenu
import app.reader2.Article
import com.evsanor.pressreader.android.reading.nativeflow.OwnerListener

class CopyArticleDialog(
    activity: ReaderActivity,
    val article: Article
) : BaseDialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, so this call stays ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = CopyArticleView(context, OwnerListener(this))
        view.contentText.viewTreeObserver.addOnGlobalLayoutListener(
            NavigationMenu(view, article)
        )
        setContentView(view)
    }
}
