// A plain stand-in for the Baidu location SDK's Poi: a place near a fix (name and address), Parcelable so
// lists of them travel in Intents.
package com.baidu.location;

import android.os.Parcel;
import android.os.Parcelable;

public class Poi implements Parcelable {
    private final String id;
    private final double rank;
    private final String name;
    private final String tags;
    private final String addr;

    public Poi(String id, double rank, String name, String tags, String addr) {
        this.id = id;
        this.rank = rank;
        this.name = name;
        this.tags = tags;
        this.addr = addr;
    }

    public String getName() {
        return name;
    }

    public String getAddr() {
        return addr;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeDouble(rank);
        dest.writeString(name);
        dest.writeString(tags);
        dest.writeString(addr);
    }

    public static final Creator<Poi> CREATOR = new Creator<Poi>() {
        @Override
        public Poi createFromParcel(Parcel in) {
            return new Poi(in.readString(), in.readDouble(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public Poi[] newArray(int size) {
            return new Poi[size];
        }
    };
}
