/*
 * An immutable value that is written to and read back from a Parcel, so lists of entries survive
 * in fragment arguments. The album flag tells an overview entry from a single image. A single
 * image carries its file path and rotation, which ThumbnailTask reads to decode it and turn it
 * upright.
 */
package com.bramerel.collage.musically.flower.gallery;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the collection grid: an album's overview entry or a single image. Parcelable so
 * FullscreenFragment can keep a list of them in its arguments. The context is not kept.
 */
public class GalleryItem implements Parcelable {

    private final String name;
    private final int count;
    private final boolean album;
    private final long imageId;
    private final int orientation;
    private final String path;

    public GalleryItem(Context context, String name, int count, boolean album, long imageId,
                       int orientation) {
        // Passes a null path, so an entry made this way can't be decoded from a file.
        this(context, name, count, album, imageId, orientation, null);
    }

    public GalleryItem(Context context, String name, int count, boolean album, long imageId,
                       int orientation, String path) {
        this.name = name;
        this.count = count;
        this.album = album;
        this.imageId = imageId;
        this.orientation = orientation;
        this.path = path;
    }

    /**
     * Must read the fields in exactly the order that writeToParcel writes them; changing one side
     * without the other shifts every later value.
     */
    private GalleryItem(Parcel in) {
        name = in.readString();
        count = in.readInt();
        // The flag travels as an int, and any non-zero value reads back as true.
        album = in.readInt() != 0;
        imageId = in.readLong();
        orientation = in.readInt();
        path = in.readString();
    }

    /**
     * The image file's path; null for an album's overview entry.
     */
    public String getPath() {
        return path;
    }

    /**
     * The MediaStore rotation in degrees (0, 90, 180 or 270) that makes the image upright.
     */
    public int getOrientation() {
        return orientation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(count);
        // Written as 1 or 0 to match the non-zero check in the Parcel constructor.
        dest.writeInt(album ? 1 : 0);
        dest.writeLong(imageId);
        dest.writeInt(orientation);
        // writeString accepts null, so an overview entry's null path comes back null.
        dest.writeString(path);
    }

    /**
     * Parcelable requires this exact name; the framework reads it to rebuild single items and
     * arrays of items from a Parcel.
     */
    public static final Creator<GalleryItem> CREATOR = new Creator<GalleryItem>() {
        @Override
        public GalleryItem createFromParcel(Parcel in) {
            return new GalleryItem(in);
        }

        @Override
        public GalleryItem[] newArray(int size) {
            return new GalleryItem[size];
        }
    };
}
