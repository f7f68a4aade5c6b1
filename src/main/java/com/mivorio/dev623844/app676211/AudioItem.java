/*
 * A Parcelable with no state. writeToParcel writes nothing, and CREATOR builds a fresh instance
 * without reading the parcel, so every unparceled item is identical. The constructor is private,
 * so new instances come only from CREATOR.
 */
package com.mivorio.dev623844.app676211;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel source) {
            return new AudioItem();
        }

        @Override
        public final Object[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    private AudioItem() {

    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {

    }
}
