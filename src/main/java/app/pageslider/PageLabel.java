/*
 * Builds a page's slider label from its page label and section name, ordered by reading direction,
 * and holds the page's widths, index and selection state.
 */
package app.pageslider;

import android.text.TextUtils;

import com.evsanor.pressreader.android.hc.R;

import app.di4.AppContainer;

import app.reader2.Page;

public final class PageLabel {
    public final String label;
    public boolean selected;
    public final int[] widths;
    public final Page page;
    public int index;
    /** The section row's laid-out size along the slider (SectionAdapter records it at each layout). */
    public int size;

    public PageLabel(Page page, int[] iArr) {
        this.page = page;
        this.widths = iArr;
        String str = page.pageLabel;
        // An empty page label falls back to the page number.
        if (TextUtils.isEmpty(str)) {
            str = String.valueOf(page.pageNumber);
        }
        // The section name is used unless it is empty or only repeats the page number; otherwise
        // the btn_page string resource is used.
        String string = (!TextUtils.isEmpty(page.sectionName) && !page.sectionName.equals(String.valueOf(page.pageNumber))) ? page.sectionName : AppContainer.instance().appContext.getString(R.string.btn_page);
        if (page.issue.isRightToLeft()) {
            this.label = string + " " + str;
        } else {
            this.label = str + " " + string;
        }
    }

    @Override
    public final String toString() {
        String str = this.label;
        return !TextUtils.isEmpty(str) ? str : super.toString();
    }
}
