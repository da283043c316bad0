/*
 * Shows a full-screen popup that lists labelled items and reports the id of the tapped item. The
 * constructor inflates the popup content, makes the popup touchable, focusable and closable by
 * outside touches, sizes it to the default display, and keeps the passed view as the anchor for
 * show. setItems binds the array through an adapter that draws each label into its own row layout.
 * A tap dismisses the popup and then hands that item's id to the listener. setItems must run
 * before show for the list to have rows.
 */
package com.evsanor.pressreader.android.view;

import android.app.Service;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;

public class PopupListView extends PopupWindow {

	public interface OnListItemClickListener {
		public void onListItemClick(String key);
	}

	/**
	 * Pairs the id given to the click listener with the label drawn in the row.
	 */
	public static class IdString {
		private String mId;
		private String mLabel;

		public IdString(String id, String label) {
			mId = id;
			mLabel = label;
		}

		public String getId() {
			return mId;
		}

		public void setId(String id) {
			mId = id;
		}

		public String getLabel() {
			return mLabel;
		}

		public void setLabel(String label) {
			mLabel = label;
		}
	}

	public View mLayout;
	private OnListItemClickListener mOnListItemClickListener;
	/**
	 * Anchor for showAtLocation, and the context used to inflate rows.
	 */
	protected View mParent;
	private IdString[] mItems;

	public PopupListView(View layout) {
		super(layout);
		LayoutInflater ll = (LayoutInflater) layout.getContext().getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		mLayout = ll.inflate(R.layout.popup_window, null);

		setContentView(mLayout);

		setOutsideTouchable(true);
		setTouchable(true);
		setFocusable(true);
		// A non-null background is needed for the outside-touch setting above to dismiss the
		// popup.
		setBackgroundDrawable(new BitmapDrawable());
		WindowManager p = (WindowManager) layout.getContext().getSystemService(Service.WINDOW_SERVICE);
		Display display = p.getDefaultDisplay();
		// The popup takes the whole display size; the inflated layout decides where the list sits
		// inside it.
		setWidth(display.getWidth());
		setHeight(display.getHeight());

		mParent = layout;
	}

	public void setItems(final IdString[] items) {
		// Both getView and the click handler index this field by position, so a later setItems
		// call replaces what both read.
		mItems = items;
		ListView list = (ListView) mLayout.findViewById(R.id.popup_list);
		ArrayAdapter<IdString> adapter = new ArrayAdapter<IdString>(mLayout.getContext(), android.R.layout.simple_list_item_1,
				items) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled row is reused as it is, and a new row is inflated only when none is
				// passed in.
				View v = convertView;
				if (v == null) {
					LayoutInflater vi = (LayoutInflater) mParent.getContext().getSystemService(
							Service.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.popup_list_item, null);
				}
				TextView tv = (TextView) v.findViewById(R.id.text);
				tv.setText(mItems[position].getLabel());

				return v;
			}
		};
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps that arrive after the popup has closed are ignored. The popup is already
				// dismissed when the listener runs.
				if (isShowing()) {
					dismiss();
					if (mOnListItemClickListener != null) {
						mOnListItemClickListener.onListItemClick(mItems[position].getId());
					}
				}
			}
		});
	}

	public void setTitle(String title) {
		// Makes the header visible again in case hideTitle had hidden it.
		mLayout.findViewById(R.id.title_header).setVisibility(View.VISIBLE);
		((TextView) mLayout.findViewById(R.id.popup_title)).setText(title);
	}

	public void hideTitle() {
		mLayout.findViewById(R.id.title_header).setVisibility(View.GONE);
		mLayout.requestLayout();
	}

	public void setOnListItemClickListener(OnListItemClickListener onListItemClickListener) {
		mOnListItemClickListener = onListItemClickListener;
	}

	public void show() {
		// Places the popup at the bottom of the anchor's window with no offset.
		showAtLocation(mParent, Gravity.BOTTOM, 0, 0);
	}
}
