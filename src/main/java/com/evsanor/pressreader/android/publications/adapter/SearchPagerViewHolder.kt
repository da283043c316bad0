package com.evsanor.pressreader.android.publications.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** One page of the search pager: the results view of one section. */
class SearchPagerViewHolder(view: View) : RecyclerView.ViewHolder(view)
