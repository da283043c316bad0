/*
 * Container that inflates a PageSliderScrollView, the scroll view's content group and two
 * current-group captions, exposing them as fields.
 */
package com.evsanor.pressreader.android.pageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;

public class PageSliderScrollViewLayout extends FrameLayout {
	public PageSliderScrollView scrollView;
	public ViewGroup scrollViewChild;
	public TextView txtCurrentGroupLeft;
	public TextView txtCurrentGroupRight;

	public PageSliderScrollViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(
				R.layout.page_slider_scroll_view_layout, this);
		scrollView = (PageSliderScrollView) findViewById(R.id.scrollView);
		scrollViewChild = (ViewGroup) findViewById(R.id.scrollViewChild);
		txtCurrentGroupLeft = (TextView) findViewById(R.id.txtCurrentGroupLeft);
		txtCurrentGroupRight = (TextView) findViewById(R.id.txtCurrentGroupRight);

	}

	/**
	 * Pushes the same visibility to the scroll view and its content group, so their own visibility
	 * values match the container's.
	 */
	@Override
	public void setVisibility(int visibility) {
		scrollView.setVisibility(visibility);
		scrollViewChild.setVisibility(visibility);
		super.setVisibility(visibility);
	}

}
