package model;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;
import com.evsanor.pressreader.android.core.catalog.CatalogIssue;

import java.util.ArrayList;
import java.util.List;

import catalog.state.PublicationState;
import services.NewspaperOrder;

/**
 * The order screen's working data, kept by its view model across state updates. Its PublicationState part
 * (selection, issue date, service) is what the app/calretra handlers read as the view model's viewState.
 */
public class CalreTraModel extends PublicationState {
    public NewspaperOrder.Params mOrderParams;
    public CatalogIssue mParentNewspaper;
    public List<CatalogIssue> mSupplements;
    public List<PublicationState.SectionGroup> mSubItems;
    public List<IssueDateInfo> mIssueDates;
    public List<Service> mServices;
    public List<Service> mAvailableServices;
    public Object mMirovikInfo;
    public boolean mIsFavorite;
    public boolean mIsDownloading;
    /** Start downloading the selected issue once the titles are loaded. */
    public boolean mOpenAfterLoad;
    /** Opened from the favourites list. */
    public boolean favorites;
    /** Download the issue even when it is already on the device. */
    public boolean forceDownload;
    /** What the screen is doing with the selected issue: 3 while it is being opened. */
    public int mode;

    /** The order route's names: the order is [mOrderParams], the screen's service [mService], its services [mServices]. */
    public NewspaperOrder.Params getOrderInfo() {
        return mOrderParams;
    }

    public Service getService() {
        return service;
    }

    public void setService(Service service) {
        this.service = service;
    }

    public List<Service> getServices() {
        return mServices;
    }

    public void setServices(List<Service> services) {
        mServices = services;
    }
}
