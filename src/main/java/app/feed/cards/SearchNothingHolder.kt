package app.feed.cards

import android.view.View

/** Feed block 5: the "nothing found" message of an empty search. */
class SearchNothingHolder(itemView: View) : StaticBlockHolder(itemView)
