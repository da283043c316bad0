/*
 * Builds a list adapter that shows one parent issue followed by the recent items whose parent
 * issue id matches it. The constructor takes two parallel lists, newspapers and recent items,
 * where entry i of one belongs to entry i of the other. It filters them once into two show lists
 * that keep the same pairing. Position 0 is found by searching the full recent items for the
 * parent issue id itself, and later positions index the filtered lists shifted by one. Each row
 * finds the recent item for its newspaper by that newspaper's index in the full list, and uses it
 * to fill in the order date.
 */
package com.evsanor.pressreader.android.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.GlobalConfiguration;
import com.evsanor.pressreader.android.core.ImageLoaderManager;
import com.evsanor.pressreader.android.core.RecentItem;
import com.evsanor.pressreader.android.core.catalog.Newspaper;

import java.util.ArrayList;
import java.util.List;

public class RecentSupplementsItemsListAdapter extends BaseAdapter {

    private final ImageLoaderManager mImageLoaderManager;
    private final Context mContext;
    /**
     * Full recent newspapers: index i pairs with index i of mMainRecentItems, and both initRecents
     * and getView rely on that pairing.
     */
    private final List<Newspaper>mMainRecentNewspapers;
    private final List<RecentItem>mMainRecentItems;
    /**
     * Filled only by initRecents; this list and the one below grow together, so they stay the same
     * length and aligned.
     */
    private final List<RecentItem> mRecentSupplementsItemsToShow = new ArrayList<RecentItem>();
    private final List<Newspaper> mRecentSupplementsNewspapersToShow = new ArrayList<Newspaper>();
    private String mParentIssueId;
    
    public RecentSupplementsItemsListAdapter(Context ctx, 
            ImageLoaderManager imageLoaderManager, List<Newspaper> recentNewspapers,List<RecentItem> recentItems,String parentIssueId) {
        mImageLoaderManager = imageLoaderManager;
        mContext = ctx;
        mMainRecentNewspapers = recentNewspapers;
        mMainRecentItems = recentItems;
        mParentIssueId = parentIssueId;
        initRecents();
    }

    private void initRecents()
    {
        
        // If either source list is null or empty nothing is copied, so the show lists stay empty
        // and getCount returns 1 for the parent row alone.
        if(mMainRecentNewspapers!=null && mMainRecentNewspapers.size()>0 && mMainRecentItems!=null && mMainRecentItems.size()>0)
        {
            for(int i = 0; mMainRecentItems.size()>i; i++)
            {
                RecentItem ri =mMainRecentItems.get(i); 
                // Items with a null parent id are skipped; a match copies the newspaper at the
                // same index, so the newspaper list must be at least as long as the item list.
                if(ri.getParentIssueId()!=null && ri.getParentIssueId().equals(mParentIssueId)){
                    mRecentSupplementsNewspapersToShow.add(mMainRecentNewspapers.get(i));
                    mRecentSupplementsItemsToShow.add(ri);
                }
            }
        }
    }
    
    @Override
    public int getCount() {
        // One extra slot is kept for the parent issue at position 0; for example, two matching
        // supplements give a count of 3.
        return mRecentSupplementsNewspapersToShow == null ? 0 : (mRecentSupplementsNewspapersToShow.size() + 1);
    }

    @Override
    public Newspaper getItem(int idx) {
        if (mRecentSupplementsNewspapersToShow == null) {
            return null;
        }
        // position 0 shows the parent issue, the supplements follow it
        if (idx == 0) {
            for(int i=0;mMainRecentItems.size()>i;i++){
                if(mMainRecentItems.get(i).getIssueId().equals(mParentIssueId)){
                    return mMainRecentNewspapers.get(i);
                }
            }
        }
        // Supplement rows are shifted by one: position 1 reads index 0 of the filtered list.
        return mRecentSupplementsNewspapersToShow.get(idx - 1);
    }

    @Override
    public long getItemId(int idx) {
        return 0;
    }
    
    @Override
    public View getView(int idx, View view, ViewGroup parent) {
        final Newspaper item = getItem(idx);
        View result = view;
        if (result == null) {
            result = LayoutInflater.from(mContext).inflate(getListItemLayout(), parent, false);
        }
        result.setTag(item);      
        
        if (idx == 0) {
            result.setBackgroundColor(Color.DKGRAY);
        } 
        
        // Despite its name this is an index into the full lists, used to reach the recent item
        // paired with this newspaper.
        int dateAdded = mMainRecentNewspapers.indexOf(item);
        RecentItem recentItem = mMainRecentItems.get(dateAdded);
        
        // The order date is shown only when the paired item's CID matches the newspaper's cid,
        // ignoring case; otherwise the field is cleared so a recycled row does not keep an old
        // date.
        if(recentItem != null && recentItem.getCID().equalsIgnoreCase(item.getCid())) {
            ((TextView) result.findViewById(R.id.localstore_date)).setText(
                    RecentItemsListAdapter.getOrderDateTimeString(recentItem.getOrderDate()));
        } else {
            ((TextView) result.findViewById(R.id.localstore_date)).setText("");
        }
        
		((TextView) result.findViewById(R.id.localstore_other)).setText(item
				.getLanguage().getName());
		((TextView) result.findViewById(R.id.localstore_title)).setText(item
				.getTitle());
        if (item.getEnableSmart()) {
            result.findViewById(R.id.localstore_smart).setVisibility(View.VISIBLE);
        } else {
            result.findViewById(R.id.localstore_smart).setVisibility(View.GONE);
        }
        
        mImageLoaderManager.loadThumbnail(
        		(ImageView) result.findViewById(R.id.localstore_thumbnail), item);
        
        return result;
    }

    public int getListItemLayout() {
        // Picks the grid or list row layout from a global flag; getView inflates whichever this
        // returns.
        return GlobalConfiguration.GRID_VIEW_SUPPORT ? R.layout.newspaper_grid_item : R.layout.newspaper_list_item;
    }
}
