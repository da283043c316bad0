package app.feed.cards

import android.view.View

/** Feed block 102: a small article card. */
class SmallArticleHolder(itemView: View) : ArticleConstants(itemView)
