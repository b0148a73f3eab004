/*
 * Converts protobuf ext-info entries into Android Parcelable holders that carry an integer type
 * and a list of strings. fromPbList maps a proto list to these objects, keeping the input order.
 * The Parcel constructor and writeToParcel must agree on the wire layout: a presence byte, then
 * the int only when that byte is 1, then the string list.
 */
package com.ixtavio.mobad.core.data.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixtavio.cmn.an.log.LogUtils;
import com.ixtavio.mobad.proto.data.AdxInfo;

import java.util.ArrayList;
import java.util.List;

public class AdxAdExtInfoData implements Parcelable {
    private static final String TAG = "AdxAdExtInfoData";

    /**
     * Boxed so it can be null; a null type is sent through a Parcel as a single 0 byte with no int
     * after it.
     */
    public Integer type = 0;
    public List<String> data = new ArrayList<>();

    /**
     * Returns an empty list, never null, when data is null; otherwise builds one entry per proto
     * element in the same order.
     */
    public static List<AdxAdExtInfoData> fromPbList(List<AdxInfo.ExtInfo> data) {
        List<AdxAdExtInfoData> adxAdInfoDataList = new ArrayList<>();
        if (data != null) {
            for (AdxInfo.ExtInfo pbAdxAdInfo : data) {
                AdxAdExtInfoData adxAdInfo = new AdxAdExtInfoData(pbAdxAdInfo);
                adxAdInfoDataList.add(adxAdInfo);
            }
        }
        return adxAdInfoDataList;
    }

    public AdxAdExtInfoData() {
    }

    public AdxAdExtInfoData(AdxInfo.ExtInfo pbAdxAdExtInfo) {
        type = pbAdxAdExtInfo.type;
        // The proto's list object itself is assigned here, so this holder and the proto share one
        // list.
        data = pbAdxAdExtInfo.data;
    }


    public AdxAdExtInfoData(Parcel in) {
        try {
            // Reads the presence byte that writeToParcel writes first: 0 means type was null and
            // no int follows.
            if (in.readByte() == 0) {
                type = null;
            } else {
                type = in.readInt();
            }
            data = in.createStringArrayList();
            // createStringArrayList yields null when a null list was written, so data is reset to
            // an empty list and callers can iterate it directly.
            if (data == null) {
                data = new ArrayList<>();
            }
        } catch (Throwable e) {
            LogUtils.error(TAG, "AdxAdExtInfoData(Parcel) failed", e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            if (type == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(type);
            }
            // Must come after the optional int so the read side, which reads the list last, stays
            // aligned.
            dest.writeStringList(data);
        } catch (Throwable e) {
            LogUtils.error(TAG, "writeToParcel() failed", e);
        }
    }

    /**
     * Android requires this static field to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<AdxAdExtInfoData> CREATOR = new Creator<AdxAdExtInfoData>() {
        @Override
        public AdxAdExtInfoData createFromParcel(Parcel in) {
            return new AdxAdExtInfoData(in);
        }

        @Override
        public AdxAdExtInfoData[] newArray(int size) {
            return new AdxAdExtInfoData[size];
        }
    };
}
