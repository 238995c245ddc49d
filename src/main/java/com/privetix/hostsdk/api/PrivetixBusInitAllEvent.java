/*
 * Event saying that every apk of an addon directory has reported its init result, carrying a map
 * from apk name to success. It is Parcelable so it can travel in the broadcasts that carry events
 * back to the main process.
 */
package com.privetix.hostsdk.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.privetix.protocols.event.BusEvent;

import java.util.HashMap;

public final class PrivetixBusInitAllEvent extends BusEvent implements Parcelable
{

	public static final Parcelable.Creator<PrivetixBusInitAllEvent> CREATOR = new Parcelable.Creator<PrivetixBusInitAllEvent>()
	{

		@Override
		public PrivetixBusInitAllEvent createFromParcel(Parcel in)
		{
			return new PrivetixBusInitAllEvent(in);
		}

		@Override
		public PrivetixBusInitAllEvent[] newArray(int size)
		{
			return new PrivetixBusInitAllEvent[size];
		}
	};
	private HashMap<String, Boolean> mInitResults;

	public PrivetixBusInitAllEvent(String toAddonDir,
			HashMap<String, Boolean> initResults)
	{
		super();
		setToAddonDir(toAddonDir);
		mInitResults = initResults;
	}

	/**
	 * Unknown names and a null map both read as false. For example, {a=true} gives true for a and
	 * false for b.
	 */
	public boolean isSuccess(String addonApkName){
		boolean result = false;
		if (mInitResults!=null){
			Boolean r = mInitResults.get(addonApkName);
			if (r != null){
				result = r.booleanValue();
			}
		}
		return result;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		dest.writeMap(mInitResults);
	}

	/**
	 * Fields are read in the order writeToParcel wrote them: the base BusEvent fields first, then
	 * the map.
	 */
	protected PrivetixBusInitAllEvent(Parcel in)
	{
		readFromParcel(in);
		mInitResults = in.readHashMap(PrivetixBusInitAllEvent.class.getClassLoader());
	}
}
