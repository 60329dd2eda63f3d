/*
 * Lets a passage part travel in an Intent or Bundle as a Parcelable; type decides how content is
 * read, and setContent can replace content after the part is rebuilt.
 */
package com.ly.quanminsudumm.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A part of a passage: type "1" a title, "2" a paragraph, "3" a local image path in content.
 */
public class PassageModel implements Parcelable {

    private String type;
    private String content;

    /**
     * Reads the fields in the order writeToParcel writes them, type then content; changing one
     * order without the other swaps the values.
     */
    protected PassageModel(Parcel in) {
        type = in.readString();
        content = in.readString();
    }

    /**
     * Used by the platform to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<PassageModel> CREATOR = new Creator<PassageModel>() {
        @Override
        public PassageModel createFromParcel(Parcel in) {
            return new PassageModel(in);
        }

        @Override
        public PassageModel[] newArray(int size) {
            return new PassageModel[size];
        }
    };

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(content);
    }
}
