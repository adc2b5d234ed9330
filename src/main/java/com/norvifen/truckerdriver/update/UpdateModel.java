/*
 * Parcelable copy of the server's update info, so it can be passed through the IUpdateService
 * binder to UpdateService. The public constructor copies fields from TKQuery.UpdateInfo and leaves
 * Java defaults when given null; the private constructor rebuilds an instance from a parcel.
 */
package com.norvifen.truckerdriver.update;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvalor.sdk.TKQuery;

public class UpdateModel implements Parcelable {
    public int versionCode;
    public String versionName;
    public String description;
    public String url;
    public boolean forceUpgrade;

    public UpdateModel(TKQuery.UpdateInfo info) {
        if (info != null) {
            this.versionCode = info.versionCode;
            this.versionName = info.versionName;
            this.description = info.description;
            this.url = info.url;
            this.forceUpgrade = info.forceUpgrade;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is versionCode, versionName, url, forceUpgrade, description, and the parcel
        // constructor must read in exactly this order; changing either side alone shifts every
        // later field.
        dest.writeInt(versionCode);
        dest.writeString(versionName);
        dest.writeString(url);
        // The boolean is stored as a byte of 1 or 0, and any non-zero byte reads back as true.
        dest.writeByte((byte) (forceUpgrade ? 1 : 0));
        dest.writeString(description);
    }

    private UpdateModel(Parcel source) {
        versionCode = source.readInt();
        versionName = source.readString();
        url = source.readString();
        forceUpgrade = source.readByte() != 0;
        description = source.readString();
    }

    /**
     * Both createFromParcel overloads ignore the class loader, since every field is a primitive or
     * a String.
     */
    public static final Creator<UpdateModel> CREATOR = new ClassLoaderCreator<UpdateModel>() {
        public UpdateModel createFromParcel(Parcel source) {
            return new UpdateModel(source);
        }

        public UpdateModel[] newArray(int size) {
            return new UpdateModel[size];
        }

        @Override
        public UpdateModel createFromParcel(Parcel source, ClassLoader classLoader) {
            return new UpdateModel(source);
        }
    };
}
