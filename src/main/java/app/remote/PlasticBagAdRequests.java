/*
 * Requests ad data for library issues with an XML get-ad-plastic-bag call, and collects one
 * IssueMatch for each item element of the response.
 */
package app.remote;

import kotlin.Pair;

import com.evsanor.pressreader.android.core.Service;

import app.library.MyLibraryItem;
import app.ui2.ViewBounds;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public final class PlasticBagAdRequests {
    public static ArrayList fetchAdPlasticBags(Service service, ArrayList arrayList) {
        HttpRequestHelper httpRequestHelper = new HttpRequestHelper("get-ad-plastic-bag", false);
        ArrayList arrayList2 = new ArrayList();
        StringBuilder sb2 = new StringBuilder();
        Pair screenSize = ViewBounds.getScreenSize();
        // The screen size comes first; for example, 1080 by 1920 gives <screenSize width="1080"
        // height="1920" scale="1"/>.
        sb2.append(String.format("<screenSize width=\"%1$s\" height=\"%2$s\" scale=\"1\"/>", new Object[]{screenSize.getFirst(), screenSize.getSecond()}));
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            MyLibraryItem myLibraryItem = (MyLibraryItem) it.next();
            // Each date is formatted as MM/dd/yyyy in the US locale, the same format
            // XmlElementHandler mode 0 parses back.
            sb2.append(String.format("<item cid=\"%1$s\" date=\"%2$s\"/>", new Object[]{myLibraryItem.getCid(), new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(myLibraryItem.getIssueDate())}));
        }
        httpRequestHelper.extraPayload = sb2.toString();
        // The listener must be attached before the request is sent. XmlElementHandler mode 0 adds
        // each parsed match to the list returned below.
        httpRequestHelper.responseElement.getChild("item").setStartElementListener(new XmlElementHandler(0, arrayList2));
        httpRequestHelper.sendRequestDefault(service, null);
        return arrayList2;
    }
}
