package com.evsanor.pressreader.android.reading.nativeflow.views;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import display.DisplayUtils;

public final class ExtraSpaceLayoutManager extends LinearLayoutManager {
    public ExtraSpaceLayoutManager(int orientation) {
        super(orientation);
    }

    /**
     * Returns 200dp converted to pixels, whatever the state.
     */
    @Override
    public final int d1(RecyclerView.State state) {
        return DisplayUtils.dpToPx(200);
    }
}
