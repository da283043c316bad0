package app.feed.cards

import android.view.View

/** A block type this version cannot show: an empty placeholder row. */
class UnknownBlockHolder(itemView: View) : StaticBlockHolder(itemView)
