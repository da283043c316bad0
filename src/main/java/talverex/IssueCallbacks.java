package talverex;

import app.logging.ReaderUtils;

/**
 * Actions controller of the page-group popup (ArticlePopupPresenter.showPopupForItem). The popup
 * there has no article, so none of the per-article callbacks applies and the defaults stay.
 */
public final class IssueCallbacks extends ReaderUtils {
}
