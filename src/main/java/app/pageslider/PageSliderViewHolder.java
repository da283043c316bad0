/*
 * Holds the views of one slider row and formats its section labels. setSectionText aligns and
 * truncates a label by the issue's reading direction. updateSectionLabel decides, on tablets only,
 * whether a page shows its section name, so that a run of pages in one section is labelled once.
 */
package app.pageslider;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.hc.R;
import com.evsanor.pressreader.android.pageslider.PageSliderPageView;

import app.reader2.Page;

import display.DisplayUtils;

public class PageSliderViewHolder extends RecyclerView.ViewHolder {
    public final View dividerLeft;
    public final View dividerRight;
    /**
     * The row's data, replaced by the adapter on every bind.
     */
    public PageItem item;
    public final PageSliderPageView pageView;
    public final PageSliderPageView rightPageView;
    public final TextView sectionDoubleText;
    public final TextView sectionRightText;
    public final View sectionRight;
    public final View sectionLeft;
    public final TextView sectionText;

    public PageSliderViewHolder(View view) {
        super(view);

        this.sectionText = (TextView) this.itemView.findViewById(R.id.txt_section);
        this.sectionRightText = (TextView) this.itemView.findViewById(R.id.txt_section_right);
        this.sectionDoubleText = (TextView) this.itemView.findViewById(R.id.txt_section_double);
        this.pageView = (PageSliderPageView) this.itemView.findViewById(R.id.page_slider_page_view);
        this.rightPageView = (PageSliderPageView) this.itemView.findViewById(R.id.page_view_right);
        this.sectionLeft = this.itemView.findViewById(R.id.section_left);
        this.sectionRight = this.itemView.findViewById(R.id.section_right);
        this.dividerLeft = this.itemView.findViewById(R.id.divider_left);
        this.dividerRight = this.itemView.findViewById(R.id.divider_right);
    }

    public static void setSectionText(Page page, TextView textView) {
        TextUtils.TruncateAt truncateAt = TextUtils.TruncateAt.END;
        boolean z = false;
        // Right-to-left issues align right (gravity 5) and cut text from the start; other issues
        // use gravity 0 and cut at the end.
        if (page.issue.isRightToLeft()) {
            truncateAt = TextUtils.TruncateAt.START;
        }
        boolean isRtl = page.issue.isRightToLeft();
        int i = 0;
        int i2 = 5;
        if (isRtl) {
            z = true;
        }
        if (!z) {
            i2 = 0;
        }
        String str = page.sectionName;
        if (page.issue.isRightToLeft()) {
            // A left-to-right character in a right-to-left issue switches truncation back to the end
            boolean found = false;
            // Scans for the first character whose directionality is right-to-left, Arabic, or a
            // right-to-left embedding or override; finding one sets end truncation and stops the
            // scan.
            while (true) {
                if (i >= str.length()) {
                    break;
                }
                byte directionality = Character.getDirectionality(str.charAt(i));
                if (directionality == 1 || directionality == 2 || directionality == 16 || directionality == 17) {
                    truncateAt = TextUtils.TruncateAt.END;
                    found = true;
                }
                if (found) {
                    break;
                }
                i++;
            }
        }
        // Gravity and ellipsize are set only when they differ from the view's current values.
        if (textView.getGravity() != i2) {
            textView.setGravity(i2);
        }
        if (!truncateAt.equals(textView.getEllipsize())) {
            textView.setEllipsize(truncateAt);
        }
        textView.setText(str);
    }

    public void updateSectionLabel(Page page, TextView textView) {
        // Labels show only on tablets and only for pages whose section name is not just their page
        // number; every other case hides the view.
        if (DisplayUtils.isTablet() && page != null && !String.valueOf(page.pageNumber).equals(page.sectionName)) {
            setSectionText(page, textView);
            // The next page in reading order (left for right-to-left issues, right otherwise)
            // decides: the label is visible when that page is missing or in another section, so
            // only the last page of a section run shows it.
            Page leftPage = page.issue.isRightToLeft() ? page.getLeftPage() : page.getRightPage();
            if (leftPage == null || !leftPage.sectionName.equals(page.sectionName)) {
                textView.setVisibility(0);
                return;
            } else {
                textView.setVisibility(4);
                return;
            }
        }
        textView.setVisibility(4);
    }
}
