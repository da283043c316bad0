package com.evsanor.pressreader.android.mylibrary

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A list row holding one issue thumbnail view (NewspaperListView's covers). */
class ThumbnailViewHolder(view: View) : RecyclerView.ViewHolder(view)
