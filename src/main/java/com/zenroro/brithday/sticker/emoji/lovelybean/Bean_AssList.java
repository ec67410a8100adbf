/*
 * Holds one pack item's file name and its emoji list, and parcels both in the same order they are
 * read back.
 */
package com.zenroro.brithday.sticker.emoji.lovelybean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One item of a pack: a GIF, or a sticker with its emojis.
 */
public class Bean_AssList implements Parcelable {
    public String imageFileName;
    /**
     * Starts empty so the Parcel constructor can fill it; the public constructor replaces it with
     * the caller's own list.
     */
    public List<String> emojis = new ArrayList<>();

    public Bean_AssList(String imageFileName, List<String> emojis) {
        this.imageFileName = imageFileName;
        this.emojis = emojis;
    }

    protected Bean_AssList(Parcel in) {
        imageFileName = in.readString();
        // readStringList fills the existing list, which is why this field must not start out null.
        in.readStringList(emojis);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageFileName);
        dest.writeStringList(emojis);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Bean_AssList> CREATOR = new Creator<Bean_AssList>() {
        @Override
        public Bean_AssList createFromParcel(Parcel in) {
            return new Bean_AssList(in);
        }

        @Override
        public Bean_AssList[] newArray(int size) {
            return new Bean_AssList[size];
        }
    };
}
