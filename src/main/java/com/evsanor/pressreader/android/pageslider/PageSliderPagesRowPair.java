/*
 * Lays out two PageSliderPagesRow cells, one for a page and one for its neighbour, with a section
 * caption over each. build fills both rows and hides the row whose page is null, caps each caption
 * at its row's thumbnail width, and mirrors caption alignment and ellipsizing for right-to-left
 * items. A caption is shown only where a section begins, and may widen over both rows when the
 * other caption is hidden. recycle, run on detach, drops the pages and row references, after which
 * buildSelection skips the missing rows.
 */
package com.evsanor.pressreader.android.pageslider;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.GApp;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.MyLibraryItem;
import com.evsanor.pressreader.android.core.layout.Page;

import java.util.Hashtable;
import java.util.List;
import java.util.zip.ZipFile;

public class PageSliderPagesRowPair extends RelativeLayout {
	public PageSliderPagesRow sliderPages;
	public PageSliderPagesRow sliderPagesNext;
	public TextView txtSliderPageGroupName;
	public TextView txtSliderPageGroupNameNext;

	public Page page;
	public Page pageNext;

	public PageSliderPagesRowPair(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.page_slider_pages_row_pair, this);
		txtSliderPageGroupName = (TextView) findViewById(R.id.txtSliderPageGroupName);
		txtSliderPageGroupNameNext = (TextView) findViewById(R.id.txtSliderPageGroupNameNext);
		sliderPages = (PageSliderPagesRow) findViewById(R.id.sliderPages);
		sliderPagesNext = (PageSliderPagesRow) findViewById(R.id.sliderPagesNext);
	}

	@Override
	public void onDetachedFromWindow() {
		recycle();
		super.onDetachedFromWindow();
	}

	/**
	 * build reads the row fields without a null check, so it must not run after recycle.
	 */
	public void recycle() {
		pageNext = null;
		page = null;
		sliderPages.setOnClickListener(null);
		sliderPagesNext.setOnClickListener(null);
		sliderPagesNext = null;
		sliderPages = null;
	}

	public void build(final MyLibraryItem myItem,
			final ZipFile pagesFile,
			final Hashtable<Integer, List<Page>> pageList, final Page page,
			Page pageNext, Page selectedPage) {
		this.page = page;
		this.pageNext = pageNext;

		buildPages(myItem, pagesFile, pageList, page, pageNext,
				sliderPages, selectedPage);
		// Same call with the roles swapped: the second row is built for pageNext, with page as its
		// partner.
		buildPages(myItem, pagesFile, pageList, pageNext, page,
				sliderPagesNext, selectedPage);
		int padding = GApp.sInstance.getResources().getDimensionPixelSize(
				R.dimen.slider_item_padding);
		LayoutParams sliderPageGroupNameParams = (LayoutParams) txtSliderPageGroupName
				.getLayoutParams();
		LayoutParams sliderPageGroupNameNextParams = (LayoutParams) txtSliderPageGroupNameNext
				.getLayoutParams();
		// Each caption is limited to its own row's thumbnail width.
		txtSliderPageGroupName.setMaxWidth(sliderPages.getImageWidth());
		txtSliderPageGroupNameNext.setMaxWidth(sliderPagesNext.getImageWidth());
		// Right-to-left: captions align to the right edge, and the first caption is offset from it
		// by the first row's width. Left-to-right: the first caption is inset by the padding, and
		// the second starts after the first row, e.g. width 80 and padding 10 give 90.
		if (myItem.isRightToLeft()) {
			txtSliderPageGroupName.setEllipsize(TextUtils.TruncateAt.START);
			txtSliderPageGroupNameNext.setEllipsize(TextUtils.TruncateAt.START);
			sliderPageGroupNameNextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			sliderPageGroupNameParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			sliderPageGroupNameParams.rightMargin = sliderPages.getImageWidth();
		} else {
			txtSliderPageGroupName.setEllipsize(TextUtils.TruncateAt.END);
			txtSliderPageGroupNameNext.setEllipsize(TextUtils.TruncateAt.END);
			sliderPageGroupNameParams.leftMargin = padding;
			sliderPageGroupNameNextParams.leftMargin = sliderPages.getImageWidth() + padding;
		}

		setPageGroupName(page, txtSliderPageGroupName);
		setPageGroupName(pageNext, txtSliderPageGroupNameNext);

		// check if we can expand maxWidth;
		if (sliderPagesNext.getVisibility() == View.VISIBLE) {
			// With both rows showing, a caption can span both thumbnails, e.g. 80 + 80 = 160, when
			// the other caption is hidden: the second caption widens in right-to-left items, the
			// first one otherwise.
			int maxWidth = sliderPages.getImageWidth()
					+ sliderPagesNext.getImageWidth();
			if (myItem.isRightToLeft()) {
				if (txtSliderPageGroupName.getVisibility() != View.VISIBLE) {
					txtSliderPageGroupNameNext.setMaxWidth(maxWidth);
				}
			} else {
				if (txtSliderPageGroupNameNext.getVisibility() != View.VISIBLE) {
					txtSliderPageGroupName.setMaxWidth(maxWidth);
				}
			}
		} else {
			// A lone row in a right-to-left item keeps no right margin on the last page and the
			// padding on any other page.
			if (myItem.isRightToLeft()) {
				if (page.getNumber() == myItem.getPagesCount()) {
					sliderPageGroupNameParams.rightMargin = 0;
				} else {
					sliderPageGroupNameParams.rightMargin = padding;
				}
			}
		}
	}

	/**
	 * A null page hides the row with GONE, so it takes no space; otherwise the row is built
	 * normally.
	 */
	private static void buildPages(MyLibraryItem myItem, ZipFile pagesFile,
			Hashtable<Integer, List<Page>> pageList, Page page,
			Page pageNext, PageSliderPagesRow pagesRow,
			Page selectedPage) {
		if (page == null) {
			pagesRow.setVisibility(View.GONE);
		} else {
			pagesRow.build(myItem, pagesFile, pageList, page, pageNext,
					selectedPage);
		}
	}

	/**
	 * The caption is made INVISIBLE, so it keeps its space, when there is no page or the section
	 * is only the page number, e.g. section "12" on page 12.
	 */
	private static void setPageGroupName(Page page, TextView txtSliderPageGroupName) {
		if (page == null || ("" + page.getNumber()).equals(page.getSection())) {
			txtSliderPageGroupName.setVisibility(View.INVISIBLE);
		} else {
			String text = page.getSection();
			if (page.getIssue().isRightToLeft()) {
				boolean isRightToLeft = false;
				// Scans for the first strongly right-to-left character; if one is found, the
				// caption ellipsizes at the end instead of the start set in build for
				// right-to-left items.
				for (int i = 0; i < text.length(); i++) {
					switch (Character.getDirectionality(text.charAt(i))) {
					case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
					case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
					case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
					case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
						isRightToLeft = true;
						txtSliderPageGroupName.setEllipsize(TextUtils.TruncateAt.END);
						break;
					}

					if (isRightToLeft) {
						break;
					}
				}
			}
			txtSliderPageGroupName.setText(text);
			Page prevPage;
			// The page before this one in reading order, which is the next page in right-to-left
			// issues.
			if (page.getIssue().isRightToLeft()) {
				prevPage = page.getNextPage();
			} else {
				prevPage = page.getPrevPage();
			}
			// Shows the caption only at the start of a section, i.e. when the preceding page is
			// missing or has a different section.
			if (prevPage == null
					|| !prevPage.getSection().equals(
							page.getSection())) {
				txtSliderPageGroupName.setVisibility(View.VISIBLE);
			} else {
				txtSliderPageGroupName.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Rows that are null after recycle, or hidden because their page was null, are skipped.
	 */
	public void buildSelection(Page selectedPage) {
		if (sliderPages != null && sliderPages.getVisibility() == View.VISIBLE) {
			sliderPages.buildSelection(selectedPage);
		}
		if (sliderPagesNext != null
				&& sliderPagesNext.getVisibility() == View.VISIBLE) {
			sliderPagesNext.buildSelection(selectedPage);
		}
	}

}
