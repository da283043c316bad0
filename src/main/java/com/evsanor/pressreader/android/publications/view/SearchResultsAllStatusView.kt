/*
 * A loading status view that takes all of LoadingStatusView's behaviour but supplies the search
 * results layout through getLayoutResId; the constructors cover code and XML creation, passing
 * null attributes or a zero default style.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet

import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.view.LoadingStatusView

class SearchResultsAllStatusView : LoadingStatusView {
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0)

    constructor(context: Context) : super(context, null)

    override fun getLayoutResId() = R.layout.search_results_all_status_view
}
