/*
 * Holds one pack's identifier, its display fields and its ordered item list, and carries the pack
 * between screens as a Parcelable.
 */
package com.zenroro.brithday.sticker.emoji.lovelybean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A pack as the pack data file lists it: a gif pack or a sticker pack.
 */
public class Bean_Ass implements Parcelable {
    public String identifier;
    public String name;
    public String publisher;
    public String trayImageFile;
    /**
     * Starts empty so that both the loader and the Parcel constructor can add into it; getStickers
     * returns this same list, not a copy.
     */
    public ArrayList<Bean_AssList> stickers = new ArrayList<>();

    public Bean_Ass(String identifier, String name, String publisher, String trayImageFile) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.trayImageFile = trayImageFile;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other mixes up the fields.
     */
    protected Bean_Ass(Parcel in) {
        identifier = in.readString();
        name = in.readString();
        publisher = in.readString();
        trayImageFile = in.readString();
        in.readTypedList(stickers, Bean_AssList.CREATOR);
    }

    public ArrayList<Bean_AssList> getStickers() {
        return stickers;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeString(name);
        dest.writeString(publisher);
        // Can be null when the data file gives no tray image; writeString carries the null
        // through.
        dest.writeString(trayImageFile);
        dest.writeTypedList(stickers);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Bean_Ass> CREATOR = new Creator<Bean_Ass>() {
        @Override
        public Bean_Ass createFromParcel(Parcel in) {
            return new Bean_Ass(in);
        }

        @Override
        public Bean_Ass[] newArray(int size) {
            return new Bean_Ass[size];
        }
    };
}
