/*
 * Event carrying one addon apk's init outcome, addressed by directory and apk name. It parcels the
 * flag after the base BusEvent fields so it can cross processes.
 */
package com.privetix.hostsdk.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.privetix.protocols.event.BusEvent;

public final class PrivetixBusInitSingleEvent extends BusEvent implements Parcelable
{

	public static final Parcelable.Creator<PrivetixBusInitSingleEvent> CREATOR = new Parcelable.Creator<PrivetixBusInitSingleEvent>()
	{

		@Override
		public PrivetixBusInitSingleEvent createFromParcel(Parcel in)
		{
			return new PrivetixBusInitSingleEvent(in);
		}

		@Override
		public PrivetixBusInitSingleEvent[] newArray(int size)
		{
			return new PrivetixBusInitSingleEvent[size];
		}
	};
	private boolean success = false;

	public PrivetixBusInitSingleEvent(String toAddonDir, String toAddonName, boolean success)
	{
		super();
		this.setToAddonDir(toAddonDir);
		this.setToAddonName(toAddonName);
		this.success = success;
	}

	protected PrivetixBusInitSingleEvent(Parcel in)
	{
		readFromParcel(in);
		// Mirrors writeToParcel, which writes 1 or 0; any non-zero int reads as success.
		success = in.readInt() == 0 ? false : true;
	}

	public boolean isSuccess()
	{
		return success;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		dest.writeInt(success ? 1 : 0);
	}
}
