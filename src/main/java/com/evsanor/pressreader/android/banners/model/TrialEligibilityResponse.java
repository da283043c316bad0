/*
 * Holds a trial-eligibility answer that Gson fills from the "isEligible", "notEligibleReason" and
 * "promoCode" keys, and passes it between Android components as a Parcelable. As a Flag it counts
 * as set exactly when the user is eligible. Equality and hashing look only at the eligible field,
 * so two responses that differ only in promo code or reason compare equal. The parcel holds a
 * byte, then a string, then an int, and CREATOR reads them back in that same order.
 */
package com.evsanor.pressreader.android.banners.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import app.reader.trial.Flag;

public class TrialEligibilityResponse implements Parcelable, Flag {
    @SerializedName("isEligible")
    public boolean eligible;
    @SerializedName("notEligibleReason")
    public int reason;

    @SerializedName("promoCode")
    public String promoCode;

    public TrialEligibilityResponse() {
    }

    /**
     * The int argument is ignored; CREATOR uses this constructor and then fills every field from
     * the parcel.
     */
    public TrialEligibilityResponse(int i) {
    }

    @Override
    public final boolean isSet() {
        return eligible;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TrialEligibilityResponse)) return false;

        TrialEligibilityResponse that = (TrialEligibilityResponse) o;

        // Only eligibility is compared; reason and promoCode play no part in equality.
        if (eligible != that.eligible) return false;

        return true;
    }

    @Override
    public final int hashCode() {
        // Matches equals: eligible responses hash to 1 and the rest to 0.
        return eligible ? 1 : 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in createFromParcel, or the fields are read
        // into the wrong slots.
        dest.writeByte((byte) (this.eligible ? 1 : 0));
        dest.writeString(promoCode);
        dest.writeInt(reason);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    public static final Creator<TrialEligibilityResponse> CREATOR = new Creator<TrialEligibilityResponse>() {
        @Override
        public final TrialEligibilityResponse createFromParcel(Parcel source) {
            TrialEligibilityResponse trialEligibilityResponse = new TrialEligibilityResponse(0);
            // Any non-zero byte reads back as true, which mirrors the 1 or 0 written by
            // writeToParcel.
            trialEligibilityResponse.eligible = source.readByte() != 0;
            trialEligibilityResponse.promoCode = source.readString();
            trialEligibilityResponse.reason = source.readInt();
            return trialEligibilityResponse;
        }

        @Override
        public final TrialEligibilityResponse[] newArray(int size) {
            return new TrialEligibilityResponse[size];
        }
    };
}
