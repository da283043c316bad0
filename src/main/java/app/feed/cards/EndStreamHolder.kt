package app.feed.cards

import android.view.View

/** Feed block 6: the end-of-stream marker under the last loaded page. */
class EndStreamHolder(itemView: View) : StaticBlockHolder(itemView)
