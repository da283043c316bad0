package app.feed.cards

import android.view.View

/** Feed block 104: a compact article card with its image. */
class CompactImageHolder(itemView: View) : ArticleConstants(itemView)
