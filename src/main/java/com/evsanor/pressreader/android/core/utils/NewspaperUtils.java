/*
 * Asks the server, in a single request, for the latest issue of each given newspaper and writes
 * the results into the matching Newspaper objects while the XML response is parsed. The request
 * body is a run of cid elements. A SAX listener on cids/item looks up each returned item with
 * findByCid and sets its issue date, activation date and the optional layout and sound fields.
 * getMainTitles separately filters a list down to titles without a supplement name.
 */
package com.evsanor.pressreader.android.core.utils;

import android.sax.StartElementListener;
import android.text.TextUtils;

import com.evsanor.pressreader.android.core.HttpRequestHelper;
import com.evsanor.pressreader.android.core.catalog.Newspaper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xml.sax.Attributes;

public class NewspaperUtils {

    /**
     * Returns false only when sending or parsing throws; per-item date parse failures are logged
     * and do not change the result.
     */
    public static Boolean getIssuesDates(final List<Newspaper> newspapers) {

        HttpRequestHelper request = new HttpRequestHelper("get-latest-issue-info");

        StringBuilder body = new StringBuilder();
        // Both formatters are pinned to Locale.US so that parsing does not depend on the device
        // locale.
        final SimpleDateFormat issueDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        final SimpleDateFormat issueActivationDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        for (Newspaper newspaper : newspapers) {
            // Example: two newspapers with cids a and b give the body "<cid>a</cid><cid>b</cid>".
            body.append("<cid>").append(newspaper.getCid()).append("</cid>");
        }

        request.setRequestBody(body.toString());

        // The listener must be registered before sendRequest, because the response is parsed while
        // the request is being sent.
        request.getResponseElement().getChild("cids").getChild("item").setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                Newspaper newspaper = findByCid(newspapers, attributes.getValue("cid"));
                String issueDate = attributes.getValue("date");
                try {
                    newspaper.latestIssueDate = issueDateFormat.parse(issueDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                    // If the issue date does not parse, the rest of the item is skipped, so the
                    // activation date, layout version and sound flag keep their earlier values.
                    return;
                }
                try {
                    newspaper.latestIssueActivationDate = issueActivationDateFormat.parse(attributes.getValue("activated"));
                } catch (ParseException e) {
                    // An unparseable activation date falls back to the current time.
                    newspaper.latestIssueActivationDate = new Date();
                    e.printStackTrace();
                }

                // Both attributes are optional; getIndex returns -1 when one is absent, and the
                // field then keeps its previous value.
                if (attributes.getIndex("layout-version") != -1)
                    newspaper.layoutVersion = Integer.parseInt(attributes.getValue("layout-version"));

                if (attributes.getIndex("sound-disabled") != -1)
                    newspaper.soundDisabled = Integer.parseInt(attributes.getValue("sound-disabled"));
            }
        });

        try {
            //Send request and parse response to fill newspapers collection
            request.sendRequest();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Linear, case-insensitive search that returns the first match, or null when there is none.
     */
    public static Newspaper findByCid(List<Newspaper> newspapers, String cid) {
        for (Newspaper newspaper : newspapers) {
            if (newspaper.getCid().equalsIgnoreCase(cid))
                return newspaper;
        }
        return null;
    }

    public static List<Newspaper> getMainTitles(List<Newspaper> allNewspapers) {
        List<Newspaper> mainTitles = new ArrayList<>();
        for (Newspaper newspaper : allNewspapers) {
            // TextUtils.isEmpty treats both null and "" as empty, so those newspapers count as
            // main titles; the input order is kept.
            if (TextUtils.isEmpty(newspaper.getSupplementName())) {
                mainTitles.add(newspaper);
            }
        }
        return mainTitles;
    }
}
