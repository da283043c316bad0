/*
 * Relative layout that inflates its title layout into itself at construction and passes the title
 * given to setData on to the contained OrderImageTitle view.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.evsanor.pressreader.android.hc.R

class OrderImageTitleLayout(context: Context?, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    /**
     * inflate with a root attaches the new views to it and returns it, so findViewById searches
     * this layout's new children.
     */
    private val thumbnailTitle: OrderImageTitle =
        LayoutInflater.from(context).inflate(R.layout.order_title_layout, this)
            .findViewById(R.id.thumbnailTitle)

    fun setData(title: String?) {
        this.thumbnailTitle.setTitle(title)
    }
}
