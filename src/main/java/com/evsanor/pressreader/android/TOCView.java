/*
 * Shows the contents of the current library item as either a list of page-spread thumbnails or a
 * list of sections, switched by two toolbar buttons, and returns the page the user taps. onCreate
 * resolves the item, from MyLibraryItem.getCurrent() or from the issue id saved in the instance
 * state, and finishes early with a result code if it is missing or unusable. onResume repeats
 * those checks, creates a fresh ImageLoaderManager and recomputes the row layout; onPause shuts
 * the loader down. Either list ends the activity with RESULT_OK and the chosen page number in the
 * "PageNumber" extra.
 */
package com.evsanor.pressreader.android;

import app.actions2.IdleTimeoutActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.LinearGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.evsanor.pressreader.android.core.ImageLoaderManager;
import com.evsanor.pressreader.android.core.MyLibraryItem;
import com.evsanor.pressreader.android.core.layout.Page;

import java.util.ArrayList;
import java.util.List;

public class TOCView extends IdleTimeoutActivity {
	/**
	 * Bundle key for the issue id; onCreate reads it back only when no current item is set.
	 */
	private static final String STATE_CURRENT_ISSUE_KEY = "current_issue_id";
	
	private ViewSwitcher mSwitcher;
	private View mPagesModeBtn, mContentsModeBtn;
	
	private MyLibraryItem mItem;
	private ImageLoaderManager mImageLoaderManager;

	/**
	 * Number of two-page cells per row in the pages list. calculateWidths sets it, and
	 * PagesViewAdapter reads it for its row count, page indices and cell width.
	 */
	private int mItemsPerRow;
	/**
	 * Width handed to each thumbnail load task. calculateWidths derives it from half of one cell.
	 */
	private int mThumbnailWidth;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mItem = MyLibraryItem.getCurrent();
		// Restores the item after recreation, when getCurrent returns null, and makes it current
		// again if it is found.
		if (mItem == null && savedInstanceState != null) {
			String issue = savedInstanceState.getString(STATE_CURRENT_ISSUE_KEY); 
			
			if (issue != null)
				mItem = MyLibraryItem.findItem(issue);
			
			if (mItem != null)
				mItem.setAsCurrent();
		}
		
		// The result codes are 1 for no item, 3 for a failed file check and 2 for a missing layout
		// or page list. The checks run in that order, so the first failure decides the code.
		if (mItem == null) {
			setResult(1);
			finish();
		}
		else if (!mItem.checkFilesConsistency()) {
			setResult(3);
			finish();
		}
		else if (mItem.getLayout() == null || mItem.getLayout().getPages() == null) {
			setResult(2);
			finish();	
		}
		else {
			setContentView(R.layout.toc_view);
			
			mPagesModeBtn = findViewById(R.id.tocview_tbbtn_pages);
			mContentsModeBtn = findViewById(R.id.tocview_tbbtn_contents);

			// The pages list starts selected, which matches the switcher's first child being the
			// pages list.
			mPagesModeBtn.setSelected(true);
			mContentsModeBtn.setSelected(false);
			
			mPagesModeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onPagesModeBtnClicked(v);
				}
			});
			mContentsModeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onContentsModeBtnClicked(v);
				}
			});
			
			setToolbarBackgrounds();
			
			mSwitcher = (ViewSwitcher)findViewById(R.id.tocview_switcher);

			final ListView lvPages = (ListView)findViewById(R.id.tocview_pages);
			lvPages.setAdapter(new PagesViewAdapter());
			
			final ListView lvContents = (ListView)findViewById(R.id.tocview_contents);
			lvContents.setAdapter(new ContentsViewAdapter());
			// Each row of the contents list holds the first Page of a section, so its number is
			// the page to open.
			lvContents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					setResult
						(RESULT_OK, new Intent().putExtra
							("com.evsanor.pressreader.android.PageNumber", ((Page)parent.getItemAtPosition(position)).getNumber()));
					finish();
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// The same checks as onCreate run again on every resume, and the loader is created only
		// when they pass.
		if (mItem == null) {
			setResult(1);
			finish();
		}
		else if (!mItem.checkFilesConsistency()) {
			setResult(3);
			finish();
		}
		else if (mItem.getLayout() == null || mItem.getLayout().getPages() == null) {
			setResult(2);
			finish();	
		}
		else {
			// A new loader is made on each resume because onPause shuts the previous one down and
			// clears the field.
			mImageLoaderManager = new ImageLoaderManager();

			// The pages/contents switch is shown only for items with a smart layout. Otherwise the
			// pages list stays the only view.
			if (mItem.hasSmartLayout()) {
				mPagesModeBtn.setVisibility(View.VISIBLE);
				mContentsModeBtn.setVisibility(View.VISIBLE);
			}
			else {
				mPagesModeBtn.setVisibility(View.GONE);
				mContentsModeBtn.setVisibility(View.GONE);
			}
			
			// Widths depend on the current display, so they are recomputed on resume as well as on
			// configuration change.
			calculateWidths();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		
		// onResume may have finished early without creating a loader
		if (mImageLoaderManager != null)
			mImageLoaderManager.shutdownNow();
		mImageLoaderManager = null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		calculateWidths();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putString(STATE_CURRENT_ISSUE_KEY, mItem.getIssueId());
	}

	private void calculateWidths() {
		final int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		final int[] twidths = new int[2];
		
		// Tries 1, 2 and 3 cells per row and stops at the first count where half a cell is at most
		// 240 px. For example, a 1080 px screen gives 540, 270 and then 180, so it uses 3 cells
		// per row and a half width of 180.
		for (mItemsPerRow = 1; mItemsPerRow <= 3; mItemsPerRow++) {
			twidths[0] = screenWidth / mItemsPerRow / 2;
			if (twidths[0] <= 240)
				break;
		}
		// A half width of exactly 240 is reduced to 160. A 480 px screen gets one cell per row and
		// 160 px thumbnails.
		if (twidths[0] == 240) twidths[0] = 160;
		
		for (int i = 1; i <= 3; i++) {
			twidths[1] = screenWidth / i / 2;
			if (twidths[1] <= 240)
				break;
		}
		if (twidths[1] == 240) twidths[1] = 160;
		
		// The larger of the two candidate half widths is the width requested from the thumbnail
		// loader.
		mThumbnailWidth = Math.max(twidths[0], twidths[1]);
	}

	/**
	 * Builds the toolbar background from three stacked layers. The bottom layer is a vertical grey
	 * gradient with top corners of radius 4 and square bottom corners.
	 */
	private void setToolbarBackgrounds() {
		final Drawable[] layers = new Drawable[3];
		
		float[] rr = new float[] { 4, 4, 4, 4, 0, 0, 0, 0 };
		RoundRectShape rrs = new RoundRectShape(rr, null, null);
		ShapeDrawable drawable = new ShapeDrawable(rrs);
		drawable.setShaderFactory(new ShapeDrawable.ShaderFactory() {
			@Override
			public Shader resize(int width, int height) {
				return new LinearGradient(0, 0, 0, height,
					0xffd4d4d4, 0xffababab,
					Shader.TileMode.CLAMP);
			}
		});
		layers[0] = drawable;
		
		// The ring is inset 1 px at the top and only 0.1 px elsewhere, so it paints a light strip
		// along the top edge.
		RectF rect = new RectF(0.1f, 1, 0.1f, 0.1f);
		rrs = new RoundRectShape(rr, rect, rr);
		drawable = new ShapeDrawable(rrs);
		drawable.getPaint().setColor(0xfff2f2f2);
		layers[1] = drawable;
		
		// Same trick with the 1 px inset at the bottom, which paints a darker line along the
		// bottom edge.
		rect = new RectF(0.1f, 0.1f, 0.1f, 1);
		rrs = new RoundRectShape(rr, rect, rr);
		drawable = new ShapeDrawable(rrs);
		drawable.getPaint().setColor(0xff939393);
		layers[2] = drawable;
		
		findViewById(R.id.tocview_toolbar).setBackgroundDrawable(new LayerDrawable(layers));
	}
	
	/**
	 * The four radii go top-left, top-right, bottom-right, bottom-left. Each is doubled into the
	 * x/y pairs RoundRectShape expects, and the result is filled white.
	 */
	private Drawable getBackgroundDrawable(float[] radiuses) {
		final float[] rr = new float[] { 
			radiuses[0], radiuses[0], radiuses[1], radiuses[1],
			radiuses[2], radiuses[2], radiuses[3], radiuses[3] };
			
		RoundRectShape rrs = new RoundRectShape(rr, null, null);
		ShapeDrawable sd = new ShapeDrawable(rrs);
		sd.getPaint().setColor(0xffffffff);
		return sd;
	}
	
	public void onPagesModeBtnClicked(View view) {
		// Reacting only when the button is not already selected keeps the two-child switcher in
		// step with the buttons. A second tap must not flip the view back.
		if (!mPagesModeBtn.isSelected()) {
			mPagesModeBtn.setSelected(true);
			mContentsModeBtn.setSelected(false);
			mSwitcher.showNext();
		}
	}
	
	public void onContentsModeBtnClicked(View view) {
		if (!mContentsModeBtn.isSelected()) {
			mPagesModeBtn.setSelected(false);
			mContentsModeBtn.setSelected(true);
			mSwitcher.showNext();
		}
	}

	public void onBackBtnClicked(View view) {
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * Lists one entry per section, namely the first page of each run of consecutive pages with the
	 * same section.
	 */
	private class ContentsViewAdapter extends BaseAdapter {
		private List<Page> mSections;
		
		public ContentsViewAdapter() {
			mSections = new ArrayList<Page>();
			
			String section = "";
			for (Page page: mItem.getLayout().getPages()) {
				// A change of section from the previous page starts a new entry. Sections A, A, B,
				// A give three entries, pages 1, 3 and 4, because a section that returns later is
				// listed again.
				if (!section.equals(page.getSection())) {
					section = page.getSection();
					mSections.add(page);
				}
			}
		}
		
		@Override
		public int getCount() {
			return mSections.size();
		}
	
		@Override
		public Object getItem(int position) {
			return mSections.get(position);
		}
	
		@Override
		public long getItemId(int position) {
			return 0;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View result;
			
			// A recycled row is reused as is, because both text fields are overwritten below.
			if (convertView == null) {
				final LayoutInflater inflater = LayoutInflater.from(TOCView.this);
				result = inflater.inflate(R.layout.contents_view_item, parent, false);
			} else {
				result = (View)convertView;
			}
			
			final Page page = mSections.get(position);
			((TextView)result.findViewById(R.id.contents_page_name)).setText(page.getName());
			((TextView)result.findViewById(R.id.contents_section_name)).setText(page.getSection());
			
			return result;
		}
	}
	
	private class PagesViewAdapter extends BaseAdapter {

		public PagesViewAdapter() {
		}
		
		@Override
		public int getCount() {
			// The number of spreads is pagesCount / 2 in integer division plus one, and rows are
			// that number divided by cells per row, rounded up. For example, 10 pages and 3 cells
			// per row give 6 spreads, which is 2 rows.
			return (int)Math.ceil((mItem.getPagesCount() / 2 + 1.0f) / mItemsPerRow);
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final LinearLayout result;
			
			if (convertView == null) {
				final LayoutInflater inflater = LayoutInflater.from(TOCView.this);
				result = (LinearLayout)inflater.inflate(R.layout.pages_view_row, parent, false);
				result.setPadding(0, 4, 0, 4);
			} else {
				result = (LinearLayout)convertView;
				// A recycled row is emptied because its cells are inflated anew on every call.
				result.removeAllViews();
			}
			
			// Each cell takes an equal share of the current display width.
			final int itemWidth = getWindowManager().getDefaultDisplay().getWidth() / mItemsPerRow;
			// The first page index of the row, which is -1 for row 0. The first cell therefore
			// shows page index 0 alone on the right, and later cells pair (1,2), (3,4) and so on.
			// Row 1 with 3 cells starts at 5.
			int pageIdx = mItemsPerRow * position * 2 - 1;
			
			result.setTag(pageIdx);
			
			for (int i = 0; i < mItemsPerRow; i++) {
				Page p1 = null;
				// Indices outside 0 to pagesCount - 1 leave the page null. This covers the -1 at
				// the start and the index past the last page.
				if (pageIdx >= 0 && pageIdx < mItem.getPagesCount()) {
					if (mItem.getLayout() != null && mItem.getLayout().getPages() != null)
						p1 = (Page)mItem.getLayout().getPages().get(pageIdx);
				}
				pageIdx++;
				
				Page p2 = null;
				if (pageIdx >= 0 && pageIdx < mItem.getPagesCount()) {
					if (mItem.getLayout() != null && mItem.getLayout().getPages() != null)
						p2 = (Page)mItem.getLayout().getPages().get(pageIdx);
				}
				pageIdx++;
				
				// Right-to-left items get a mirrored cell layout. p1 and p2 keep their order.
				final View item = LayoutInflater.from(TOCView.this).inflate((mItem.isRightToLeft()) ? 
					R.layout.pages_view_right_to_left_item :
					R.layout.pages_view_item, parent, false);
				
				item.getLayoutParams().width = itemWidth;
				
				result.addView(item);
				
				// A cell with neither page is kept but hidden, so the row keeps its width split.
				if (p1 != null || p2 != null) {
					final View.OnClickListener listener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Each panel's tag holds the number of its page, so one listener
							// serves both panels.
							final int pageNumber = (Integer)v.getTag();
							setResult(RESULT_OK, new Intent().putExtra("com.evsanor.pressreader.android.PageNumber", pageNumber));
							finish();
						}
					};
					
					final LinearLayout leftPagePanel = (LinearLayout)item.findViewById(R.id.tocpages_left_panel);
					final ImageView leftPageThumbnail = (ImageView)item.findViewById(R.id.tocpages_left_page);
					if (p1 == null) {
						leftPagePanel.setVisibility(View.INVISIBLE);
					}
					else {
						leftPagePanel.setVisibility(View.VISIBLE);
						leftPagePanel.setTag(p1.getNumber());
						leftPagePanel.setOnClickListener(listener);
						
						final TextView p1name = (TextView)item.findViewById(R.id.tocpages_left_page_name);
						p1name.setText(p1.getName());
						
						setThumbnailBitmap(result, leftPageThumbnail, p1);
					}

					final LinearLayout rightPagePanel = (LinearLayout)item.findViewById(R.id.tocpages_right_panel);
					final ImageView rightPageThumbnail = (ImageView)item.findViewById(R.id.tocpages_right_page);
					if (p2 == null) {
						rightPagePanel.setVisibility(View.INVISIBLE);
					}
					else {
						rightPagePanel.setVisibility(View.VISIBLE);
						rightPagePanel.setTag(p2.getNumber());
						rightPagePanel.setOnClickListener(listener);
						
						final TextView p2name = (TextView)item.findViewById(R.id.tocpages_right_page_name);
						p2name.setText(p2.getName());
						
						setThumbnailBitmap(result, rightPageThumbnail, p2);
					}

					// Each thumbnail gets half the cell width after the paddings. Its height
					// follows the page's aspect ratio, so an 800 x 1200 page at lw 150 is 225 px
					// tall.
					int lw = (itemWidth - item.getPaddingLeft() - item.getPaddingRight() - 
						leftPageThumbnail.getPaddingLeft() - leftPageThumbnail.getPaddingRight()) / 2;
					int lh = 0;
					if (p1 != null) {
						lh = (lw * p1.getRect().height) / p1.getRect().width;
					}

					int rw = (itemWidth - item.getPaddingLeft() - item.getPaddingRight() - 
						rightPageThumbnail.getPaddingLeft() - rightPageThumbnail.getPaddingRight()) / 2;
					int rh = 0;
					if (p2 != null) {
						rh = (rw * p2.getRect().height) / p2.getRect().width;
					}

					// Heights that differ by less than 8 px are both set to the taller one.
					if (lh > rh && lh - rh < 8) rh = lh;
					else if (rh > lh && rh - lh < 8) lh = rh;
					
					int ltop = 0, rtop = 0;
					// The shorter page is pushed down by the difference so the bottoms of the two
					// pages line up. A lone page gets no offset.
					if (rh > lh && lh > 0) ltop = rh - lh;
					else if (lh > rh && rh > 0) rtop = lh - rh;

					leftPageThumbnail.getLayoutParams().width = lw;
					if (p1 != null) {
						leftPageThumbnail.getLayoutParams().height = lh;
						leftPagePanel.setPadding(0, ltop, 0, 0);
						
						// A lone left page is rounded on every corner. When it is taller it
						// squares only the bottom-right corner, which meets the right page.
						// Otherwise it squares both right corners.
						if (rh == 0)
							leftPageThumbnail.setBackgroundDrawable
								(getBackgroundDrawable(new float[] { 4, 4, 4, 4 }));
						else if (lh > rh)
							leftPageThumbnail.setBackgroundDrawable
								(getBackgroundDrawable(new float[] { 4, 4, 0, 4 }));
						else
							leftPageThumbnail.setBackgroundDrawable
								(getBackgroundDrawable(new float[] { 4, 0, 0, 4 }));
					}

					rightPageThumbnail.getLayoutParams().width = rw;
					if (p2 != null) {
						rightPageThumbnail.getLayoutParams().height = rh;
						rightPagePanel.setPadding(0, rtop, 0, 0);
		
						// The mirror of the left case: all corners when alone, only bottom-left
						// when taller, otherwise both left corners.
						if (lh == 0)
							rightPageThumbnail.setBackgroundDrawable
								(getBackgroundDrawable(new float[] { 4, 4, 4, 4 }));
						else if (rh > lh)
							rightPageThumbnail.setBackgroundDrawable
								(getBackgroundDrawable(new float[] { 4, 4, 4, 0 }));
						else	
							rightPageThumbnail.setBackgroundDrawable
								(getBackgroundDrawable(new float[] { 0, 4, 4, 0 }));
					}
				}
				else {
					item.setVisibility(View.INVISIBLE);
				}
			}

			return result;
		}
		
		private void setThumbnailBitmap(View parentView, ImageView img, Page p) {
			// The bitmap is cleared first so a recycled ImageView does not show the previous page.
			// No task is queued while no loader exists, which is before onResume or after onPause.
			img.setTag(p.getNumber());
			img.setImageBitmap(null);

			if (mImageLoaderManager != null)
				mImageLoaderManager.execute(mImageLoaderManager.new LoadPageThumbnailTask
					(img, mItem, p.getNumber(), mThumbnailWidth));
		}
	}
}
