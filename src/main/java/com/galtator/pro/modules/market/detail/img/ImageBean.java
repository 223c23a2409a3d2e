/*
 * Parcelable carrier for one image passed to the viewer fragments through a Bundle. It holds the
 * image URL, the Rect the viewers use as the thumbnail's bounds, and a Bitmap. The protected
 * Parcel constructor, called through CREATOR, must read the fields in the same order that
 * writeToParcel writes them.
 */
package com.galtator.pro.modules.market.detail.img;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

public class ImageBean implements Parcelable {

    /**
     * The raw Creator works in Object, so the typed helpers below build the beans and the
     * overrides only forward to them.
     */
    public static final Creator<ImageBean> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public Object[] newArray(int size) {
            return createArray(size);
        }

        public ImageBean readFromParcel(Parcel source) {
            return new ImageBean(source);
        }


        public ImageBean[] createArray(int size) {
            return new ImageBean[size];
        }
    };
    private String url;
    private Rect bounds;
    private Bitmap bitmap;

    protected ImageBean(Parcel in) {
        url = in.readString();
        bounds = in.readParcelable(Rect.class.getClassLoader());
        bitmap = in.readParcelable(Bitmap.class.getClassLoader());
    }

    public ImageBean() {
    }


    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Rect getBounds() {
        return this.bounds;
    }

    public void setBounds(Rect mBounds) {
        this.bounds = mBounds;
    }


    @Override
    public String toString() {
        return "ImageBean{" +
                "url='" + url + '\'' +
                ", mBounds=" + bounds +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is url, bounds, bitmap; changing it without changing the Parcel
        // constructor makes the parcel read back wrongly.
        dest.writeString(url);
        dest.writeParcelable(bounds, flags);
        dest.writeParcelable(bitmap, flags);
    }
}
