/*
 * Moves one account device between Android components as a Parcelable. writeToParcel writes the
 * two times and the three strings in field order, and the Parcel constructor reads them back in
 * that same order through the main constructor.
 */
package com.evsanor.pressreader.android.devicemanagement.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A device signed in to the account, as the server lists it; times are in seconds. */
public class AccountDevice implements Parcelable {
    public final long lastActiveAt;
    public final long createdAt;
    public final String activationNumber;
    public final String clientNumber;
    public final String clientName;

    public AccountDevice(long lastActiveAt, long createdAt, String activationNumber, String clientNumber, String clientName) {
        this.lastActiveAt = lastActiveAt;
        this.createdAt = createdAt;
        this.activationNumber = activationNumber;
        this.clientNumber = clientNumber;
        this.clientName = clientName;
    }

    /**
     * Java evaluates arguments left to right, so these reads follow the write order. Reordering
     * either side would swap values such as lastActiveAt and createdAt, or the three strings.
     */
    protected AccountDevice(Parcel in) {
        this(in.readLong(), in.readLong(), in.readString(), in.readString(), in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(lastActiveAt);
        dest.writeLong(createdAt);
        dest.writeString(activationNumber);
        dest.writeString(clientNumber);
        dest.writeString(clientName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AccountDevice> CREATOR = new Creator<AccountDevice>() {
        @Override
        public AccountDevice createFromParcel(Parcel in) {
            return new AccountDevice(in);
        }

        @Override
        public AccountDevice[] newArray(int size) {
            return new AccountDevice[size];
        }
    };
}
