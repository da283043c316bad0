/*
 * Holds one collection entry (type, key, label, name, hidden and selected flags, item count and
 * position) that can travel in a Parcel, and gathers the keys of a set of entries. writeToParcel
 * and CREATOR must write and read the same fields in the same order, since a parcel carries no
 * field names.
 */
package com.evsanor.pressreader.android.reading.nativeflow.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Iterator;

public class Collection implements Parcelable {
    public int type;
    public String key;
    public String label;

    public String name;
    public boolean hidden;
    public boolean selected;
    public int count;
    public Long position;

    /**
     * Position starts at -1, so a new entry carries a value instead of null.
     */
    public Collection() {
        position = -1L;
    }

    /**
     * Returns a new set of the entries' keys. A null input gives an empty set, equal keys collapse
     * to one, and every element must be a Collection or the cast throws.
     */
    public static HashSet collectKeys(HashSet collections) {
        HashSet<String> keys;
        if (collections != null) {
            keys = new HashSet<>(collections.size());
            Iterator iterator = collections.iterator();

            while (iterator.hasNext()) {
                Collection collection = (Collection) iterator.next();
                keys.add(collection.key);
            }
        } else {
            keys = new HashSet<>(0);
        }

        return keys;
    }

    @Override
    public final String toString() {
        // An empty or null name falls back to Object's class-and-hash text.
        if (!TextUtils.isEmpty(name)) {
            return name;
        }

        return super.toString();
    }


    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.key);
        dest.writeString(this.label);
        dest.writeString(this.name);
        dest.writeByte(this.hidden ? (byte) 1 : (byte) 0);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.count);
        // writeValue is used for the boxed Long so that a null position survives the round trip.
        dest.writeValue(this.position);
    }

    // Leaves every field unset; used by CREATOR before reading from the parcel.
    public Collection(int unused) {
    }

    public static final Creator<Collection> CREATOR = new Creator<Collection>() {
        @Override
        public Collection createFromParcel(Parcel source) {
            Collection collection = new Collection(0);
            collection.position = -1L;
            collection.type = source.readInt();
            collection.key = source.readString();
            collection.label = source.readString();
            collection.name = source.readString();
            collection.hidden = source.readByte() != 0;
            collection.selected = source.readByte() != 0;
            collection.count = source.readInt();
            collection.position = (Long) source.readValue(Long.class.getClassLoader());
            return collection;
        }

        @Override
        public Collection[] newArray(int size) {
            return new Collection[size];
        }
    };
}
