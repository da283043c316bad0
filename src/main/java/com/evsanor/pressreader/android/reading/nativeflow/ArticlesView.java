/*
 * Builds an article reader view by inflating a layout holding a horizontal article list, a
 * toolbar, a page preview and a bottom bar. Both constructors run setupViews, which finds these
 * views, may push the list up by a bottom margin, and fills the toolbar menu. The menu's next and
 * previous buttons are custom action views whose clicks call scrollToNext and scrollToPrevious.
 * Those move the list one position at a time and stay inside the adapter's range.
 */
package com.evsanor.pressreader.android.reading.nativeflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.reading.nativeflow.views.AnimatedPagePreview;
import com.evsanor.pressreader.android.reading.nativeflow.views.TalveRexBlock;

import com.evsanor.pressreader.android.hc.R;
import app.core.common.base.reading.session.ReadingSession;
import display.DisplayUtils;
import services.ServiceLocator;

public class ArticlesView extends FrameLayout {

	public RecyclerView recyclerView;
	public Toolbar toolbar;
	public AnimatedPagePreview pagePreview;
	public View bottomToolbar;
	public TalveRexBlock talveRexBlock;
	public MenuItem nextItem;
	public MenuItem prevItem;

	public ArticlesView(Context context) {
		super(context);
		// the session is read but not kept
		ReadingSession readingSession = ServiceLocator.getInstance().readingSession;
		setupViews();
	}

	private int getCurrentPosition() {
		throw null;
	}

	/**
	 * Must run once per instance, before any field here is used, since it assigns all of them.
	 */
	public final void setupViews() {

		LayoutInflater.from(getContext()).inflate(R.layout.article_view, this);

		recyclerView = (RecyclerView) findViewById(R.id.articles);
		getContext();
		// Orientation 0 is horizontal and false keeps normal item order, so articles page side by
		// side.
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), 0, false));
		
		talveRexBlock = (TalveRexBlock) findViewById(R.id.talveRexBlock);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		// When content must be offset, the list's bottom margin is set to the height of
		// talveRexBlock so that block does not overlap it.
		if (DisplayUtils.shouldOffsetContent()) {
			FrameLayout.LayoutParams layoutParams = (LayoutParams) recyclerView.getLayoutParams();
			layoutParams.bottomMargin = talveRexBlock.getHeight();
			recyclerView.setLayoutParams(layoutParams);
		}

		pagePreview = (AnimatedPagePreview) findViewById(R.id.page_preview);

		bottomToolbar = findViewById(R.id.bottom_toolbar);

		int articleMenuId = R.menu.article_menu;
		toolbar.inflateMenu(articleMenuId);
		Menu menu = toolbar.getMenu();

		nextItem = menu.findItem(R.id.toolbar_btn_next);
		// The action view replaces the item's default icon, so the item's icon is copied onto the
		// image explicitly.
		ImageView nextImage = (ImageView) nextItem.getActionView();
		nextImage.setImageDrawable(nextItem.getIcon());

		prevItem = menu.findItem(R.id.toolbar_btn_prev);
		ImageView prevImage = (ImageView) prevItem.getActionView();
		prevImage.setImageDrawable(prevItem.getIcon());

		// Clicks are wired on the action views themselves, since an item with an action view shows
		// that view in place of its default button.
		nextItem.getActionView().setOnClickListener(view -> { scrollToNext(); });
		prevItem.getActionView().setOnClickListener(view -> { scrollToPrevious(); });
	}

	public final void scrollToNext() {
		int currentPosition = getCurrentPosition();
		// With 5 items, position 2 scrolls to 3, while position 4 is the last one and nothing
		// happens.
		boolean hasNext = currentPosition < recyclerView.getAdapter().getItemCount() - 1;
		if (hasNext) {
			recyclerView.smoothScrollToPosition(currentPosition + 1);
		}
	}

	public final void scrollToPrevious() {
		int currentPosition = getCurrentPosition();
		// Position 0 is the first item, so there is nothing before it and no scroll happens.
		boolean hasPrev = currentPosition > 0;
		if (hasPrev) {
			recyclerView.smoothScrollToPosition(currentPosition - 1);
		}
	}

	public ArticlesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// the session is read but not kept
		ReadingSession readingSession = ServiceLocator.getInstance().readingSession;
		setupViews();
	}

	public ArticleDetailsView getCurrentView() {
		return null;
	}

	public void setExplicitHashtag(String hashTag) {
		return;
	}

	public void setIsOnlineFeed(boolean isOnlineFeed) {
	}

	public void setNewspaperMode(boolean newspaperMode) {
	}
}
