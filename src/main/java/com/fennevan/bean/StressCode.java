/*
 * Parcelable record of one character's text with ref and score ints, plain getters and setters,
 * and Parcel support through CREATOR.
 */
package com.fennevan.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class StressCode implements Parcelable {
    private String charText;
    private int ref;
    private int score;

    public String getCharText() {
        return charText;
    }

    public void setCharText(String charText) {
        this.charText = charText;
    }

    public int getRef() {
        return ref;
    }

    public void setRef(int ref) {
        this.ref = ref;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order charText, ref, score is shared with the Parcel constructor; both must change
        // together.
        dest.writeString(this.charText);
        dest.writeInt(this.ref);
        dest.writeInt(this.score);
    }

    /**
     * Used when an instance is built through setters; ref and score start at 0 and charText at
     * null.
     */
    public StressCode() {
    }

    protected StressCode(Parcel in) {
        this.charText = in.readString();
        this.ref = in.readInt();
        this.score = in.readInt();
    }

    /**
     * newArray only sizes the array, so its slots start as null until filled by createFromParcel.
     */
    public static final Parcelable.Creator<StressCode> CREATOR = new Parcelable.Creator<StressCode>() {
        @Override
        public StressCode createFromParcel(Parcel source) {
            return new StressCode(source);
        }

        @Override
        public StressCode[] newArray(int size) {
            return new StressCode[size];
        }
    };

    @Override
    public String toString() {
        return "StressCode{" +
                "charText='" + charText + '\'' +
                ", ref=" + ref +
                ", score=" + score +
                '}';
    }
}
