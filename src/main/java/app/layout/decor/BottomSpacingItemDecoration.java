/*
 * Gives each RecyclerView item a fixed bottom offset unless the exact class of its view is listed
 * in ignoredViewClasses.
 */
package app.layout.decor;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds spacing below every item whose view class is not ignored.
 */
public final class BottomSpacingItemDecoration extends RecyclerView.ItemDecoration {

  public final int bottomSpacing;
  public List<Class> ignoredViewClasses = new ArrayList<>();

  public BottomSpacingItemDecoration(int bottomSpacing) {
    this.bottomSpacing = bottomSpacing;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    // contains compares Class objects by equality, so a subclass of an ignored class still gets
    // the spacing. For ignored views, outRect.bottom keeps whatever value it came in with.
    if (!ignoredViewClasses.contains(view.getClass())) {
      outRect.bottom = bottomSpacing;
    }
    parent.getLayoutManager();
  }
}
