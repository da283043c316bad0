/*
 * A non-reversed linear layout manager on the application instance that always lays out 200 dp
 * beyond the visible area, so nearby items are ready before they scroll in.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import display.DisplayUtils;
import com.evsanor.pressreader.android.GApp;

public final class ExtraSpaceLayoutManager extends LinearLayoutManager {
    public ExtraSpaceLayoutManager(int orientation) {
        super(GApp.sInstance, orientation, false);
    }

    @Override
    protected final int getExtraLayoutSpace(RecyclerView.State state) {
        return DisplayUtils.dpToPx(200);
    }
}
