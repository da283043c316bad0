/*
 * Downloads the list of subscription plans offered by the server. SAX listeners are attached to
 * the response's subscription element before the request is sent. Each subscription start creates
 * a new plan, and each child element's text is written into the plan held in a shared one-slot
 * holder. Plans can cross component boundaries as Parcelables, but only four of their fields
 * survive that trip.
 */
package com.evsanor.pressreader.android.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.StartElementListener;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * All values are kept as the raw text of the response elements, with no parsing of prices or
 * counts.
 */
public class SubscriptionPlan implements Parcelable {
    private String mId;
    private String mName;
    private String mPrice;
    private String mAdditionalIssuesPrice;
    private String mArchivedIssuesPrice;
    private String mIssueBalance;
    private String mOffineStorageDays;
    private String mAlerts;
    private String mBackIssues;
    private String mAutoDownloads;
    private String mReadingMap;

    /**
     * Instances come only from getList or from a parcel.
     */
    private SubscriptionPlan() {
    }

    /**
     * The listeners must be registered before sendRequest, because parsing happens during that
     * call. If the request throws, the plans parsed up to that point are still returned, so the
     * list may be empty or incomplete.
     */
    public static List<SubscriptionPlan> getList() {
        final List<SubscriptionPlan> result = new ArrayList<SubscriptionPlan>();
        HttpRequestHelper prices = new HttpRequestHelper("get-subscriptions-list");
        // The anonymous listeners can only capture final references, so this mutable holder
        // carries the plan that the latest subscription start created.
        final NDWrapper<SubscriptionPlan> plan = new NDWrapper<SubscriptionPlan>();
        Element newspaperElm = prices.getResponseElement().getChild("subscription");
        newspaperElm.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes arg0) {
                plan.value = new SubscriptionPlan();
                result.add(plan.value);
            }
        });

        newspaperElm.getChild("product-id").setEndTextElementListener(new EndTextElementListener() {
            public void end(String value) {
                plan.value.mId = value;
            }
        });

        newspaperElm.getChild("price").setEndTextElementListener(new EndTextElementListener() {
            public void end(String value) {
                plan.value.mPrice = value;
            }
        });
        newspaperElm.getChild("additional-issue-price").setEndTextElementListener(new EndTextElementListener() {
            public void end(String value) {
                plan.value.mAdditionalIssuesPrice = value;
            }
        });
        newspaperElm.getChild("archive-issue-price").setEndTextElementListener(new EndTextElementListener() {
            public void end(String value) {
                plan.value.mArchivedIssuesPrice = value;
            }
        });
        newspaperElm.getChild("issue-balance").setEndTextElementListener(new EndTextElementListener() {
            public void end(String value) {
                plan.value.mIssueBalance = value;
            }
        });
        newspaperElm.getChild("subscription-name").setEndTextElementListener(new EndTextElementListener() {
            public void end(String value) {
                plan.value.mName = value;
            }
        });
        newspaperElm.getChild("offline-storage-days").setEndTextElementListener(new EndTextElementListener() {
            public void end(String value) {
                plan.value.mOffineStorageDays = value;
            }
        });
        newspaperElm.getChild("max-monitoring-alerts").setEndTextElementListener(new EndTextElementListener() {
            public void end(String value) {
                plan.value.mAlerts = value;
            }
        });
        newspaperElm.getChild("back-issues").setEndTextElementListener(new EndTextElementListener() {
            public void end(String value) {
                plan.value.mBackIssues = value;
            }
        });
        newspaperElm.getChild("max-auto-downloads").setEndTextElementListener(new EndTextElementListener() {
            public void end(String value) {
                plan.value.mAutoDownloads = value;
            }
        });
        newspaperElm.getChild("reading-map-option").setEndTextElementListener(new EndTextElementListener() {
            public void end(String value) {
                plan.value.mReadingMap = value;
            }
        });
        try {
            prices.sendRequest();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return result;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getPrice() {
        return mPrice;
    }

    public String getIssueBalance() {
        return mIssueBalance;
    }

    public String getAdditionalIssuesPrice() {
        return mAdditionalIssuesPrice;
    }

    public String getArchivedIssuesPrice() {
        return mArchivedIssuesPrice;
    }

    public String getOffineStorageDays() {
        return mOffineStorageDays;
    }

    public String getAlerts() {
        return mAlerts;
    }

    public String getBackIssues() {
        return mBackIssues;
    }

    public String getAutoDownloads() {
        return mAutoDownloads;
    }

    public String getReadingMap() {
        return mReadingMap;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes only id, name, price and additional issue price, so every other getter returns null
     * on an unparceled copy. The write order must match the read order in the Parcel constructor.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mId);
        out.writeString(mName);
        out.writeString(mPrice);
        out.writeString(mAdditionalIssuesPrice);
    }

    private SubscriptionPlan(Parcel in) {
        this.mId = in.readString();
        this.mName = in.readString();
        this.mPrice = in.readString();
        this.mAdditionalIssuesPrice = in.readString();
    }

    public static final Parcelable.Creator<SubscriptionPlan> CREATOR = new Parcelable.Creator<SubscriptionPlan>() {
        public SubscriptionPlan createFromParcel(Parcel in) {
            return new SubscriptionPlan(in);
        }

        public SubscriptionPlan[] newArray(int size) {
            return new SubscriptionPlan[size];
        }
    };
}
