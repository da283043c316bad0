/*
 * Holds the section-name TextView of one section row: the constructor writes its label once, and
 * setIsSelected restyles it depending on whether the selected page number lies within the
 * inclusive pageListRange.
 */
package com.evsanor.pressreader.android.pageslider;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.evsanor.pressreader.android.GApp;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.layout.Page;

public class PageSliderSectionRowHolder {
	private boolean isSelected;

	private final int[] pageListRange;

	public Page page;
	public TextView pageSliderSectionName;

	public PageSliderSectionRowHolder(View view, Page page, int[] pageListRange) {
		pageSliderSectionName = (TextView) view
				.findViewById(R.id.pageSliderSectionName);
		this.page = page;
		this.pageListRange = pageListRange;
		String text = null;
		// A missing or empty section, or one equal to the page number, gives the btn_page string
		// plus the page name; otherwise number and section are ordered by reading direction, e.g.
		// "3 Sports", or "Sports 3" in right-to-left issues.
		if (page.getSection() == null || page.getSection().length() == 0
				|| page.getSection().equals("" + page.getNumber())) {
			text = GApp.sInstance.getString(R.string.btn_page) + " "
					+ page.getName();
		} else {
			if (page.getIssue().isRightToLeft()) {
				text = page.getSection() + " " + page.getNumber();
			} else {
				text = page.getNumber() + " " + page.getSection();
			}
		}
		pageSliderSectionName.setText(text);
	}

	/**
	 * A null range always leaves the row unselected. Selected rows get the selected style,
	 * background and a 1-pixel shadow; others get the unselected style, no background and a
	 * zero-radius shadow.
	 */
	public void setIsSelected(Page selectedPage) {
		isSelected = false;
		if (pageListRange != null) {
			isSelected = selectedPage.getNumber() >= pageListRange[0]
					&& selectedPage.getNumber() <= pageListRange[1];
		}
		if (isSelected) {
			pageSliderSectionName
					.setTextAppearance(GApp.sInstance,
							R.style.page_slider_section_text_selected);
			pageSliderSectionName
					.setBackgroundResource(R.drawable.page_slider_selected_section);
			pageSliderSectionName.setShadowLayer(1, 1, 1, GApp.sInstance
					.getResources().getColor(
							R.color.page_slider_section_text_shadow));
		} else {
			pageSliderSectionName
					.setTextAppearance(GApp.sInstance,
							R.style.page_slider_section_text_unselected);
			pageSliderSectionName.setBackgroundDrawable(null);
			pageSliderSectionName.setShadowLayer(0, 0, 0, Color.WHITE);
		}
	}

	public boolean isSelected() {
		return isSelected;
	}
}
