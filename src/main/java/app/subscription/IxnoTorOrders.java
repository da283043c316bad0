/*
 * Builds and posts the XML bodies for order requests. deleteOrder removes one item's order.
 * addIxnoTor creates a one-year, every-day, no-print subscription for a CID, checks the status
 * text the response parser captures, and then starts a background subscriptions refresh.
 */
package app.subscription;

import app.access.ErrorCallback;
import app.auth.SettingsTextListener;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.exception.ResponseException;
import logging.Logger;
import app.remote.HttpRequestHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class IxnoTorOrders {

    /**
     * Posts a "delete-order" for one item. For itemId 42 with isWeb false the body is just
     * "<item-id>42</item-id>". Web orders also send the CID and include supplements, and
     * keep-parent is added only when both isWeb and ixnotor2 are true.
     */
    public static void deleteOrder(Service service, long itemId, String cid, boolean isWeb, boolean ixnotor2) {
        HttpRequestHelper parsed = new HttpRequestHelper("delete-order", false);
        String postbody = "<item-id>" + itemId + "</item-id>";
        if (isWeb) {
            postbody += " <CID>" + cid + "</CID> <include-supplements>1</include-supplements>";
            if (ixnotor2) {
                postbody += " <keep-parent>1</keep-parent>";
            }
        }
        parsed.extraPayload = postbody;
        parsed.sendRequestDefault(service, null);
    }

    public static void addIxnoTor(Service service, String cid, boolean includeSupplements) throws ResponseException {
        try {
            Calendar cal = Calendar.getInstance();
            // Locale.US keeps the digits and format fixed whatever the device locale is.
            DateFormat df = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            ErrorCallback<String> status = new ErrorCallback<>();
            String postbody = "<activation-id>" + service.getActivationId() + "</activation-id>";
            postbody += "<CID>" + cid + "</CID>";
            postbody += "<subscribe-only>" + 1 + "</subscribe-only>";
            postbody += "<start-date>" + df.format(cal.getTime()) + "</start-date>";
            // The end date is the start date moved forward one calendar year.
            cal.add(Calendar.YEAR, 1);
            postbody += "<end-date>" + df.format(cal.getTime()) + "</end-date>";
            postbody += "<include-supplements>" + (includeSupplements ? 1 : 0) + "</include-supplements>";
            postbody += "<print-copies>0</print-copies><schedule-Mon>1</schedule-Mon><schedule-Tue>1</schedule-Tue><schedule-Wed>1</schedule-Wed><schedule-Thu>1</schedule-Thu><schedule-Fri>1</schedule-Fri><schedule-Sat>1</schedule-Sat><schedule-Sun>1</schedule-Sun>";
            HttpRequestHelper parsed = new HttpRequestHelper("create-order2", false);
            // The text of the status element is captured into status.value for the check below.
            parsed.saxRoot.getChild("status").setEndTextElementListener(new SettingsTextListener(status, 1));
            parsed.extraPayload = postbody;
            parsed.sendRequestDefault(service, null);
            // Any status other than exactly "AddOrder OK", including none at all, counts as a
            // failure.
            if (!"AddOrder OK".equals(status.value)) {
                throw new ResponseException(-1, "Failed");
            }
        } catch (ResponseException e) {
            Logger.log(e);
            throw e;
        } catch (Exception e) {
            Logger.printer.setTag("IxnoTor");
            Logger.printer.debug(e);
        }
        // subscribe() starts the sync on the io scheduler without waiting for it.
        SubscriptionManager.refreshSubscriptions().subscribe();
    }
}
