/*
 * Holds a channel's id, name and level as a mutable bean that Android can pass between components
 * as a Parcelable. The private Parcel constructor, called through CREATOR, restores what
 * writeToParcel wrote.
 */
package com.videogo.openapi;

import android.os.Parcel;
import android.os.Parcelable;

public class EZSquareChannel implements Parcelable {

    private int channelId;
    private String channelName;
    private int channelLevel;

    public EZSquareChannel() {
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getChannelLevel() {
        return channelLevel;
    }

    public void setChannelLevel(int channelLevel) {
        this.channelLevel = channelLevel;
    }

    /**
     * Android finds this factory by the name CREATOR to rebuild instances from a Parcel and to
     * allocate typed arrays.
     */
    public static final Creator<EZSquareChannel> CREATOR = new Creator<EZSquareChannel>() {
        public EZSquareChannel createFromParcel(Parcel source) {
            return new EZSquareChannel(source);
        }

        public EZSquareChannel[] newArray(int size) {
            return new EZSquareChannel[size];
        }
    };

    /**
     * The write order int, string, int is the wire format, so the Parcel constructor must read in
     * the same order or the fields shift.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(channelId);
        dest.writeString(channelName);
        dest.writeInt(channelLevel);
    }

    private EZSquareChannel(Parcel in) {
        channelId = in.readInt();
        channelName = in.readString();
        channelLevel = in.readInt();
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

}
