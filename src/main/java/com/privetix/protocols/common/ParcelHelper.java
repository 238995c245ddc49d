/*
 * Converts a Parcelable to raw bytes and back through a Parcel, reading with this helper's own
 * class loader; null input gives null in either direction.
 */
package com.privetix.protocols.common;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelHelper {

    public static final <T extends Parcelable> T byteArray2parcelable(
            byte[] buff) {
  
        if (buff == null)
            return null;
  
        Parcel pcl = Parcel.obtain();
  
        // unmarshall leaves the read position after the copied bytes, so it must be rewound before
        // readValue can see them.
        pcl.unmarshall(buff, 0, buff.length);
        pcl.setDataPosition(0);
  
        @SuppressWarnings("unchecked")
		final T retValue = (T) pcl.readValue(ParcelHelper.class.getClassLoader());
  
        pcl.recycle();
  
        return retValue;
    }
  
    public static final byte[] parcelable2byteArray(Parcelable parcelable) {
  
        if (parcelable == null)
            return null;
  
        Parcel pcl = Parcel.obtain();
        pcl.writeValue(parcelable);
        pcl.setDataPosition(0);
  
        byte[] result = pcl.marshall();
  
        pcl.recycle();
  
        return result;
    }

}
