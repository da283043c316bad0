/*
 * Reader callback that ignores the view and article passed to onArticleBound and opens the
 * fragment's language picker.
 */
package app.flow2;

import android.view.View;

import app.logging.ReaderUtils;
import app.reader2.Article;

public final class ItemClickListener extends ReaderUtils {
    public final ArticleTextViewFragment fragment;

    public ItemClickListener(ArticleTextViewFragment articleTextViewFragment) {
        super();
        fragment = articleTextViewFragment;
    }

    @Override
    public final void onArticleBound(View view, Article article) {
        this.fragment.showLanguagePicker();
    }
}
