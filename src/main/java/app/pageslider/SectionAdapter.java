/*
 * Feeds the page slider's section list into a RecyclerView: each row shows a section label, is
 * highlighted when the controller's current page falls in that section's page range, and sends
 * clicks to one shared ViewActionListener. On construction every section is measured once with an
 * off-screen holder; its size is stored in the section's index field and summed into totalHeight.
 * While laid out, each row also writes its real on-screen size to the section bound to it.
 * Subclasses supply onSectionSelected.
 */
package app.pageslider;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.actions2.ViewActionListener;
import app.reader2.Page;

import com.evsanor.pressreader.android.hc.R;
import com.evsanor.pressreader.android.pageslider.PageSliderController;
import com.evsanor.pressreader.android.pageslider.PageSliderView;

import java.util.ArrayList;

import display.DisplayUtils;

public abstract class SectionAdapter extends RecyclerView.Adapter {

    /**
     * Sum of each section's measured size from the last measureSections run: widths on tablets,
     * heights on phones.
     */
    public int totalHeight;

    public final Context context;
    public final PageSliderController data;
    public final ViewActionListener clickListener = new ViewActionListener(6, this);

    public SectionAdapter(Activity context, PageSliderController data) {
        this.context = context;
        this.data = data;

        // Measuring happens before the adapter is attached, so totalHeight and each section's
        // index are ready from construction on.
        measureSections();
        setHasStableIds(true);
    }

    /**
     * Resets the total first, so running it again after the section list changes does not
     * double-count.
     */
    public final void measureSections() {
        totalHeight = 0;

        Point screenRAbsSize = DisplayUtils.getScreenSize(context);
        // This holder has no parent and is used only for measuring; updateFade is never called on
        // it, since on phones that reads the parent's height.
        SectionViewHolder vh = new SectionViewHolder(LayoutInflater.from(context).inflate(R.layout.page_slider_section, null), null);

        vh.itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        for (PageLabel sl : (ArrayList<PageLabel>) data.sectionRanges) {
            vh.section = sl;
            vh.title.setText(sl.label);

            vh.itemView.setTag(vh);
            // Tablets measure unconstrained and keep the width; phones cap the width at the screen
            // width and keep the height, so a label that wraps to two lines stores the two-line
            // height.
            if (DisplayUtils.isTablet()) {
                vh.itemView.measure(0, 0);
                sl.index = vh.itemView.getMeasuredWidth();
            } else {
                int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(screenRAbsSize.x, View.MeasureSpec.AT_MOST);
                vh.itemView.measure(widthMeasureSpec, 0);
                sl.index = vh.itemView.getMeasuredHeight();
            }

            totalHeight += sl.index;
        }
    }

    public final PageLabel getSection(int index) {
        return (PageLabel) data.sectionRanges.get(index);
    }


    @Override
    public int getItemCount() {
        return data.sectionRanges.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so with stable ids on, a section moved to another position counts
        // as a different item.
        return position;
    }

    public abstract void onSectionSelected(SectionViewHolder vh);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = new SectionViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.page_slider_section, null), parent);

        vh.itemView.setOnClickListener(clickListener);
        final SectionViewHolder sectionHolder = (SectionViewHolder) vh;
        // After each layout the row writes its size into whichever section is bound at that
        // moment: width under a horizontal LinearLayoutManager, height otherwise; other layout
        // managers or an unbound holder leave it unchanged.
        vh.itemView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (sectionHolder.section != null && parent instanceof RecyclerView
                    && ((RecyclerView) parent).getLayoutManager() instanceof androidx.recyclerview.widget.LinearLayoutManager) {
                boolean horizontal = ((androidx.recyclerview.widget.LinearLayoutManager) ((RecyclerView) parent).getLayoutManager()).getOrientation() == RecyclerView.HORIZONTAL;
                sectionHolder.section.size = horizontal ? right - left : bottom - top;
            }
        });
        return vh;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SectionViewHolder vh = (SectionViewHolder) holder;

        vh.section = (PageLabel) data.sectionRanges.get(position);
        vh.title.setText(vh.section.label);

        vh.itemView.setTag(vh);

        boolean isSelected = false;

        Page currentPage = data.getCurrentPage();
        if (currentPage != null) {
            // Only the first and last entries of widths are checked, so the array must be
            // non-empty and ordered low to high; widths {4,5,6} selects the section for pages 4
            // through 6 inclusive.
            int[] pages = vh.section.widths;
            isSelected = currentPage.pageNumber >= pages[0] && currentPage.pageNumber <= pages[pages.length - 1];
        }

        // Stored on the section because updateFade reads it to choose the title color.
        vh.section.selected = isSelected;
        vh.itemRoot.setSelected(isSelected);

        // On tablets this color stays; on phones updateFade overwrites it straight after.
        vh.title.setTextColor(vh.section.selected ? SectionViewHolder.colorSelected : SectionViewHolder.colorDefault);
        vh.updateFade();
    }
}
