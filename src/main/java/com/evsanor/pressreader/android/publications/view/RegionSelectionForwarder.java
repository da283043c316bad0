/*
 * Forwards region clicks from a region adapter to the publications filter view's current listener.
 */
package com.evsanor.pressreader.android.publications.view;

import app.publications5.RegionAdapter;

import com.evsanor.pressreader.android.publications.model.Region;

public final class RegionSelectionForwarder implements RegionAdapter.OnRegionClickListener {
    public final PublicationsFilterView filterView;

    public RegionSelectionForwarder(PublicationsFilterView filterView) {
        this.filterView = filterView;
    }

    @Override
    public void onRegionClick(Region region) {
        // The listener is fetched per click, and a click arriving while it is null is ignored.
        PublicationsFilterView.FilterListener listener = filterView.getListener();
        if (listener != null) {
            listener.onRegionSelected(region);
        }
    }
}
