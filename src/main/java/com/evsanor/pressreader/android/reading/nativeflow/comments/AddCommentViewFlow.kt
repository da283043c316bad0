/*
 * A FrameLayout that, when constructed, inflates the article-flow add-comment layout into itself
 * as its content.
 */
package com.evsanor.pressreader.android.reading.nativeflow.comments

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.evsanor.pressreader.android.hc.R

class AddCommentViewFlow(context: Context, commentsThreadView: BaseCommentsThreadView) :
    FrameLayout(context, null, 0)
{
    init {
        LayoutInflater.from(context).inflate(R.layout.article_flow_add_comment, this)
    }
}
