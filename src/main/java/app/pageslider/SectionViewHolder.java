/*
 * Holds the views of one slider section row and, on phones, scales and tints the row by its
 * distance from an anchor line just above the parent's vertical middle. The three colors are read
 * once when the class loads, so AppContainer must already have its app context by then. The
 * adapter sets section before updateFade runs, which reads its selected flag.
 */
package app.pageslider;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.di4.AppContainer;

import com.evsanor.pressreader.android.hc.R;

import androidx.core.content.ContextCompat;
import display.DisplayUtils;

public final class SectionViewHolder extends RecyclerView.ViewHolder {

    public static final ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    public static final int colorSelected;
    public static final int colorDefault;
    public static final int colorOverlay;

    static {
        Context appContext = AppContainer.instance().appContext;
        colorSelected = ContextCompat.getColor(appContext, R.color.colorPrimary);
        colorDefault = ContextCompat.getColor(AppContainer.instance().appContext, R.color.colorOnSecondary);
        colorOverlay = ContextCompat.getColor(AppContainer.instance().appContext, R.color.colorOverlays);
    }


    public final ViewGroup parentGroup;
    public final View rootView;
    public final View itemRoot;
    public final TextView title;

    public PageLabel section;

    public SectionViewHolder(View itemRoot, ViewGroup parentGroup) {
        super(itemRoot);
        this.itemRoot = itemRoot;
        this.parentGroup = parentGroup;
        this.rootView = itemRoot.findViewById(R.id.root);
        this.title = itemRoot.findViewById(
                DisplayUtils.isTablet() ? R.id.text : R.id.textPhone);
        this.title.setVisibility(View.VISIBLE);

        if (!DisplayUtils.isTablet()) {
            // Phone rows drop the item background and mark selection by text color instead.
            itemRoot.setBackgroundResource(0);
        }
    }

    /**
     * Needs a non-null parentGroup and section on phones. Example: a 1000px parent with 44dp =
     * 88px gives anchor fi = 412; top 412 gives a = 1, top 0 gives a = 1 - 412/588 ≈ 0.30, top
     * 1000 gives a = 0.
     */
    public void updateFade() {
        if (DisplayUtils.isTablet()) {
            return;
        }
        int parentHeight = parentGroup.getMeasuredHeight();

        float f = parentHeight / 2f;

        int sliderIndicatorHeight = DisplayUtils.dpToPx(44);
        int fi = (int) f - sliderIndicatorHeight;
        float dt = Math.abs(fi - itemView.getTop());

        float a = 1 - dt / ((parentHeight - fi) * 1f);

        if (section.selected) {
            title.setTextColor(colorSelected);
        } else {
            // A fraction of 1 yields colorDefault, 0 yields colorOverlay.
            title.setTextColor((Integer) argbEvaluator.evaluate(a, colorOverlay, colorDefault));
        }

        rootView.setScaleX(a);
        rootView.setScaleY(a);
        // Once a reaches zero or below the row is hidden outright rather than left at zero or
        // negative scale.
        rootView.setAlpha(a <= 0 ? 0 : 1);
    }
}
