/*
 * Opens a copy, select-all and share menu beside a long-pressed article text view. The text is
 * selected first. The menu is a ContextMenuDialog whose row clicks pass through ItemClickForwarder
 * straight to ArticleMenuClickListener, and dismissing the menu clears the selection.
 */
package app.ui2;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.di4.AppContainer;

import com.evsanor.pressreader.android.hc.R;
import com.evsanor.pressreader.android.view.ArticleMenuClickListener;
import com.evsanor.pressreader.android.view.ArticleText;

public final class ArticleTextLongClickListener implements View.OnLongClickListener {
    public final ArticleText articleText;
    public final TextView textView;

    public ArticleTextLongClickListener(ArticleText articleText, TextView textView) {
        this.articleText = articleText;
        this.textView = textView;
    }

    @Override
    public boolean onLongClick(View v) {
        articleText.clearSelection();

        articleText.selectText(textView);
        String[] choices = {
                ArticleText.getString(R.string.menu_copy),
                ArticleText.getString(R.string.select_all),
                ArticleText.getString(R.string.btn_share),
        };

        // Configuration can drop the share entry, leaving copy and select all at positions 0 and
        // 1.
        if (AppContainer.instance().getAppInfo().articleMenu.hideShare) {
            choices = new String[]{ArticleText.getString(R.string.menu_copy), ArticleText.getString(R.string.select_all)};
        }
        ContextMenuDialog p = new ContextMenuDialog(textView.getContext(), R.style.ContextDialog);
        p.getDelegate().requestWindowFeature(1);
        // listView and the items must be set before showAt, because ListPopupDialog.onCreate,
        // which runs on first show, reads both.
        p.listView = new ListView(p.getContext());
        ArticleMenuClickListener delegate = new ArticleMenuClickListener(articleText, p);
        ItemClickForwarder itemClickForwarder = new ItemClickForwarder(p, delegate);
        p.setItems(choices);
        p.listView.setOnItemClickListener(itemClickForwarder);
        p.setOnDismissListener(dialog -> articleText.clearSelection());
        p.showAt(textView);

        // Returning false reports the long click as not consumed.
        return false;
    }
}
