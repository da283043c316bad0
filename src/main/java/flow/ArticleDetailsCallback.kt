package flow

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import com.evsanor.pressreader.android.view.ArticleText

/**
 * The article text's listener: it names the details view that shows the text, which the text's
 * context menu reaches to clear the selection and share the article.
 */
class ArticleDetailsCallback(@JvmField val owner: ArticleDetailsView) : ArticleText.Listener
