/*
 * Carries three strings, a code, a title and a url, as a Parcelable so they can travel through a
 * Parcel, for example inside an Intent or a Binder call. CREATOR rebuilds each instance through
 * the Parcel constructor.
 */
package com.belrivex.ibaboss.ui.x5html.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class X5ProcessBean implements Parcelable {

    public String title;
    public String url;
    public String code;
    public X5ProcessBean(String code, String title, String url) {
        this.code = code;
        this.title = title;
        this.url = url;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(title);
        dest.writeString(url);
    }

    public static final Creator<X5ProcessBean> CREATOR = new Creator<X5ProcessBean>() {
        @Override
        public X5ProcessBean createFromParcel(Parcel source) {
            return new X5ProcessBean(source);
        }

        @Override
        public X5ProcessBean[] newArray(int size) {
            return new X5ProcessBean[size];
        }
    };

    /**
     * Reads in the order writeToParcel writes: code, then title, then url. Changing one order
     * without the other swaps the fields.
     */
    public X5ProcessBean(Parcel in) {
        this.code = in.readString();
        this.title = in.readString();
        this.url = in.readString();
    }
}
