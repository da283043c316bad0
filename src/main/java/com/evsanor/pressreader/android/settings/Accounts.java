/*
 * Shows the account list as an activity, filling it from an AccountsAdapter that is rebuilt on
 * each resume and passing row clicks to that adapter. On large screens from Honeycomb on, the list
 * gets extra padding. A touch that starts outside the window's decor view closes the activity.
 */
package com.evsanor.pressreader.android.settings;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.evsanor.pressreader.android.BaseListActivity;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.GlobalConfiguration;

public class Accounts extends BaseListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.pref_accounts));
        
        if (GlobalConfiguration.SCREEN_SIZE >= Configuration.SCREENLAYOUT_SIZE_LARGE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        	getListView().setPadding(40, 40, 40, 40);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// A new adapter on each resume re-reads the services, so a sign-in or deauthorization done
    	// on another screen shows up on return.
    	setListAdapter(new AccountsAdapter(this));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	final Rect dialogBounds = new Rect();
    	getWindow().getDecorView().getHitRect(dialogBounds);
        
    	// Only an ACTION_DOWN outside the hit rectangle finishes the activity, and the event is
    	// still passed on below either way.
    	if (!dialogBounds.contains((int)ev.getX(), (int)ev.getY()) && ev.getAction() == MotionEvent.ACTION_DOWN)
    	     finish();
    	
        return super.dispatchTouchEvent(ev);
    }

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		((AccountsAdapter)getListAdapter()).onListItemClick(l, v, position, id);
	}
}
