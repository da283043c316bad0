package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/** The app's RecyclerView, usable from layouts and code alike. */
public class RecyclerViewEx extends RecyclerView {

    /** A layout change listener told only that the layout changed (its bounds moved or resized). */
    public interface LayoutChangeListener extends View.OnLayoutChangeListener {
        void onLayoutChange();

        @Override
        default void onLayoutChange(View v, int left, int top, int right, int bottom,
                                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Only a change of bounds counts; a layout pass with the same bounds is no change.
            if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) onLayoutChange();
        }
    }

    public RecyclerViewEx(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
