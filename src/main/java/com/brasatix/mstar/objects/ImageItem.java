/*
 * Carries one image's source URL and caption through a Parcel, so lists of them can be passed in
 * Intent extras; only the source has a getter.
 */
package com.brasatix.mstar.objects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image of an article, paged through by ViewImageActivity.
 */
public class ImageItem implements Parcelable {

    private final String src;
    private final String caption;

    public ImageItem(String src, String caption) {
        this.src = src;
        this.caption = caption;
    }

    /**
     * Reads the two strings back in the order writeToParcel writes them, src then caption;
     * changing only one of the two orders would swap the fields.
     */
    protected ImageItem(Parcel in) {
        this(in.readString(), in.readString());
    }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the written data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(src);
        dest.writeString(caption);
    }

    public String getSrc() {
        return src;
    }
}
