/*
 * Header-based settings activity that lists accounts, library, article view and general-info
 * headers, plus a debug header when the app configuration is in debug mode, each opening the
 * fragment class named in the header. In multi-pane layout it highlights the last clicked header.
 * onListItemClick records the position, instance state saves and restores it, and setListAdapter
 * wraps each non-null adapter so getView can color the matching row. It also sets equal left and
 * right margins on the panes when multi-pane, and applies them again after a configuration change.
 */
package com.evsanor.pressreader.android.settings;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evsanor.pressreader.android.GApp;
import com.evsanor.pressreader.android.R;

import java.util.List;

@SuppressLint("NewApi")
public class Settings11 extends BaseSettingsActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(R.string.main_settings);
		setContentPaddings();

	}

	/**
	 * Walks two levels up from the header list and sets the margin on every child of that
	 * grandparent, assuming each child uses LinearLayout.LayoutParams; any throwable, such as a
	 * cast failure on a different layout, is caught and printed, so the margins are simply left as
	 * they were.
	 */
	private void setContentPaddings()
	{
		if (isMultiPane())
		{
			try
			{
				int padding = getResources().getDimensionPixelOffset(R.dimen.settings11_margin);
				ViewGroup viewGroup = (ViewGroup) getListView().getParent();
				if (viewGroup != null)
				{
					viewGroup = (ViewGroup) viewGroup.getParent();
					if (viewGroup != null)
					{
						// With, say, two children (headers and content pane), both get the same
						// left and right margin.
						for (int i = 0; i < viewGroup.getChildCount(); i++)
						{
							LinearLayout.LayoutParams latoutParams = (LinearLayout.LayoutParams) viewGroup.getChildAt(i).getLayoutParams();
							latoutParams.leftMargin = padding;
							latoutParams.rightMargin = padding;
						}

					}
				}
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Margins are computed again because the multi-pane check and the layout are evaluated
		// anew for the new configuration.
		setContentPaddings();
	}

	@Override
	public void onBuildHeaders(List<PreferenceActivity.Header> target)
	{
		buildAccounts(target);
		buildMyLibrary(target);
		buildArticleView(target);
		buildGeneralInfo(target);
		if (GApp.sInstance.getAppConfiguration().isDebugMode())
		{
			buildDebugInfo(target);
		}
	}

	/**
	 * Position of the last clicked header; it starts at 0, so the first header is highlighted
	 * until the user clicks another.
	 */
	private int selectedIndex;

	@Override
	protected void onRestoreInstanceState(Bundle state)
	{
		// The key must match the one written in onSaveInstanceState; 0 is used when it is absent.
		selectedIndex = state.getInt("my_selected_index", 0);
		super.onRestoreInstanceState(state);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		outState.putInt("my_selected_index", selectedIndex);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// Stored before the framework handles the click so the wrapper's getView colors this row
		// on its next draw.
		selectedIndex = position;
		super.onListItemClick(l, v, position, id);
	}

	@Override
	public void setListAdapter(ListAdapter adapter)
	{
		// Null is passed through unwrapped, since the wrapper would fail on every delegated call
		// with no adapter behind it.
		if (adapter != null)
		{
			super.setListAdapter(new MyListAdapter(adapter));
		}
		else
		{
			super.setListAdapter(adapter);
		}
	}

	private void buildAccounts(List<PreferenceActivity.Header> target)
	{
		PreferenceActivity.Header header = new PreferenceActivity.Header();
		target.add(header);
		header.title = getString(R.string.pref_accounts);
		header.iconRes = R.drawable.ic_menu_cc;
		header.fragment = AccountsFragment.class.getName();
	}

	private void buildMyLibrary(List<PreferenceActivity.Header> target)
	{
		PreferenceActivity.Header header = new PreferenceActivity.Header();
		target.add(header);
		header.title = getString(R.string.main_my_library);
		header.iconRes = R.drawable.ic_menu_archive;
		header.fragment = MyLibraryFragment.class.getName();
	}

	private void buildArticleView(List<PreferenceActivity.Header> target)
	{
		PreferenceActivity.Header header = new PreferenceActivity.Header();
		target.add(header);
		header.title = getString(R.string.settings_article_view);
		header.iconRes = R.drawable.ic_text_view;
		header.fragment = ArticleViewFragment.class.getName();
	}

	private void buildGeneralInfo(List<PreferenceActivity.Header> target)
	{
		PreferenceActivity.Header header = new PreferenceActivity.Header();
		target.add(header);
		header.title = getString(R.string.general_information);
		header.iconRes = android.R.drawable.ic_menu_info_details;
		header.fragment = GeneralInfoFragment.class.getName();
	}

	private void buildDebugInfo(List<PreferenceActivity.Header> target)
	{
		PreferenceActivity.Header header = new PreferenceActivity.Header();
		target.add(header);
		header.title = "DEBUG MODE";
		header.iconRes = android.R.drawable.ic_menu_preferences;
		header.fragment = DebugInfoFragment.class.getName();
	}

	/**
	 * Forwards every ListAdapter call to the wrapped adapter, including observer registration, so
	 * data changes still reach the list; only getView alters the result.
	 */
	private class MyListAdapter implements ListAdapter
	{

		private ListAdapter adapter;

		public MyListAdapter(ListAdapter adapter)
		{
			this.adapter = adapter;
		}

		@Override
		public int getCount()
		{
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position)
		{
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position)
		{
			return adapter.getItemId(position);
		}

		@Override
		public int getItemViewType(int position)
		{
			return adapter.getItemViewType(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = adapter.getView(position, convertView, parent);
			// Both branches set a color, so a recycled convertView never keeps a stale highlight
			// in multi-pane; in single-pane the wrapped adapter's background is left untouched.
			if (isMultiPane())
			{
				if (selectedIndex == position)
				{
					view.setBackgroundColor(getResources().getColor(R.color.settings_selected_item));
				}
				else
				{
					view.setBackgroundColor(getResources().getColor(android.R.color.transparent));
				}
			}
			return view;
		}

		@Override
		public int getViewTypeCount()
		{
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean hasStableIds()
		{
			return adapter.hasStableIds();
		}

		@Override
		public boolean isEmpty()
		{
			return adapter.isEmpty();
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer)
		{
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer)
		{
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public boolean areAllItemsEnabled()
		{
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position)
		{
			return adapter.isEnabled(position);
		}

	}
}
