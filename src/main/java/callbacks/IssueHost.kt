package callbacks

import com.evsanor.pressreader.android.reading.nativeflow.ArticlePopupPresenter
import comments.CommentsDialogFragment

/**
 * Host of a comments screen opened from an article popup: the comments flow reaches the popup's
 * presenter through it (to show the thread's title).
 */
class IssueHost(@JvmField val popupPresenter: ArticlePopupPresenter) : CommentsDialogFragment.Host
