package services;

import app.access.AccountState;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;

/** An order of one issue on the order screen. */
public final class NewspaperOrder {
    private NewspaperOrder() {
    }

    /** What the user has chosen so far: title, issue date, service and download options. */
    public static final class Params {
        public String cid;
        public IssueDateInfo selectedDate;
        public Service service;
        public boolean includeSupplements;
        public boolean autoDownload;
        /** The order service's account (credits, subscriptions, premium product), once loaded. */
        public AccountState accountInfo;

        /** The selected issue date, as the order fragment names it. */
        public IssueDateInfo getIssueDateInfo() {
            return selectedDate;
        }

        public void setIssueDateInfo(IssueDateInfo info) {
            selectedDate = info;
        }
    }
}
