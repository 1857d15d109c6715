/*
 * Parcelable holder of an icon int and a title string, written to a Parcel as icon then title and
 * rebuilt through CREATOR in that same order.
 */
package com.fennevan.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeEntity implements Parcelable {
    public int icon;

    public HomeEntity(int icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    public String title;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.icon);
        dest.writeString(this.title);
    }


    /**
     * Reads in exactly the order writeToParcel writes, int then string; changing one side without
     * the other mixes up the fields.
     */
    protected HomeEntity(Parcel in) {
        this.icon = in.readInt();
        this.title = in.readString();
    }

    public static final Parcelable.Creator<HomeEntity> CREATOR = new Parcelable.Creator<HomeEntity>() {
        @Override
        public HomeEntity createFromParcel(Parcel source) {
            return new HomeEntity(source);
        }

        @Override
        public HomeEntity[] newArray(int size) {
            return new HomeEntity[size];
        }
    };

    @Override
    public String toString() {
        return "HomeEntity{" +
                "icon=" + icon +
                ", title='" + title + '\'' +
                '}';
    }
}
