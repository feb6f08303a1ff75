package com.aliyun.svideo.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the short-video SDK's local media record (not served; obfuscated field names as
 * used): a path, thumbnail path, mime type, title, start and duration in ms, MediaStore id, display
 * name, date added and type (0 video, 1 picture).
 */
public class MediaInfo implements Parcelable {
    public String a;
    public String b;
    public String c;
    public String d;
    public int e;
    public int f;
    public int g;
    public String h;
    public long i;
    public int j;

    public MediaInfo() {
    }

    protected MediaInfo(Parcel in) {
        a = in.readString();
        b = in.readString();
        c = in.readString();
        d = in.readString();
        e = in.readInt();
        f = in.readInt();
        g = in.readInt();
        h = in.readString();
        i = in.readLong();
        j = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(a);
        dest.writeString(b);
        dest.writeString(c);
        dest.writeString(d);
        dest.writeInt(e);
        dest.writeInt(f);
        dest.writeInt(g);
        dest.writeString(h);
        dest.writeLong(i);
        dest.writeInt(j);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaInfo> CREATOR = new Creator<MediaInfo>() {
        @Override
        public MediaInfo createFromParcel(Parcel in) {
            return new MediaInfo(in);
        }

        @Override
        public MediaInfo[] newArray(int size) {
            return new MediaInfo[size];
        }
    };
}
