package app.feed.cards

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import app.reader2.Article2
import app.reader2.PageCopy

class TopImageClickListener(private val topImage: Article2, private val image: ImageView, private val holder: ArticleConstants) : View.OnClickListener {
    override fun onClick(v: View) {
        if(topImage is PageCopy) {
            // A PageCopy opens its full-size image URL in a new task; anything else acts as a tap
            // on the whole card.
            image.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(topImage.info.url)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } else {
            holder.itemView.callOnClick()
        }
    }
}
