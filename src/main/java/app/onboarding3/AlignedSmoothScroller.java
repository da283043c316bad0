/*
 * Smooth scroller for AlignedFlowLayoutManager that moves along the manager's single axis and
 * lands the target at the start edge.
 */
package app.onboarding3;

import android.content.Context;
import android.graphics.PointF;

import androidx.recyclerview.widget.LinearSmoothScroller;

import com.evsanor.pressreader.android.onboarding.layout.AlignedFlowLayoutManager;

public final class AlignedSmoothScroller extends LinearSmoothScroller {
       public final AlignedFlowLayoutManager manager;

       public AlignedSmoothScroller(AlignedFlowLayoutManager manager, Context context) {
           super(context);
           this.manager = manager;
       }

       @Override
       public PointF computeScrollVectorForPosition(int position) {
           // With no children laid out there is no reference point, so it returns null.
           if (manager.getChildCount() == 0) {
               return null;
           }
           final int firstChildPos = manager.getFirstVisiblePosition();
           // A target before the first visible item scrolls backward; any other target scrolls
           // forward.
           final int direction = (position < firstChildPos) ? -1 : 1;
           if (manager.isVertical()) {
               return new PointF(0, direction);
           } else {
               return new PointF(direction, 0);
           }
       }

       @Override
       public int getHorizontalSnapPreference() {
           // -1 is LinearSmoothScroller's SNAP_TO_START.
           return -1;
       }

       @Override
       public int getVerticalSnapPreference() {
           return -1;
       }
    }
