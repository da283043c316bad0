package model;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;
import com.evsanor.pressreader.android.core.catalog.Newspaper;

import java.util.ArrayList;
import java.util.List;

import services.NewspaperOrder;

/** The order screen's working data, kept by its view model across state updates. */
public class CalreTraModel {
    public NewspaperOrder.Params mOrderParams;
    public Newspaper mSelectedNewspaper;
    public Newspaper mParentNewspaper;
    public List<Newspaper> mSupplements;
    public List<SubItemsGroup> mSubItems;
    public List<IssueDateInfo> mIssueDates;
    /** The service the screen is limited to, or null for any. */
    public Service mService;
    public List<Service> mServices;
    public List<Service> mAvailableServices;
    public Object mMirovikInfo;
    public boolean mIsFavorite;
    public boolean mIsDownloading;
    /** Start downloading the selected issue once the titles are loaded. */
    public boolean mOpenAfterLoad;

    /** A titled row of newspapers under the issue: its supplements, or its other issues. */
    public static class SubItemsGroup {
        public enum Type { SUPPLEMENTS, LATEST_ISSUES }

        public final Type type;
        public final List<Newspaper> items = new ArrayList<>();
        public int titleRes;
        public String title;

        public SubItemsGroup(Type type) {
            this.type = type;
        }
    }
}
