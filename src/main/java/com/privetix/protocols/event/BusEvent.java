package com.privetix.protocols.event;

import android.os.Parcel;

import com.privetix.protocols.common.Reflection;

/**
 * Base of every event on the bus between the host and its add-ons: a type, a token, the data and
 * the add-on it is addressed to. Subclasses that implement Parcelable use writeToParcel and
 * readFromParcel; the others cross class loaders and processes field by field (copy, BusEventHelper).
 */
public class BusEvent {
	private String type;
	private String token;
	private Object data;
	private String toAddonDir;
	private String toAddonName;
	private boolean lostData;

	public BusEvent() {
	}

	public BusEvent(String type) {
		this.type = type;
	}

	public BusEvent(String type, String token) {
		this.type = type;
		this.token = token;
	}

	public BusEvent(String type, Object data) {
		this.type = type;
		this.data = data;
	}

	public BusEvent(String type, String token, Object data) {
		this.type = type;
		this.token = token;
		this.data = data;
	}

	/**
	 * 从另一个 class loader 中的同名事件复制字段，所以通过反射读取
	 */
	public void copy(Object src) {
		// Each getter is called by name because src's class comes from another loader and cannot
		// be cast to BusEvent.
		type = (String) Reflection.invoke(src, "getType");
		token = (String) Reflection.invoke(src, "getToken");
		data = Reflection.invoke(src, "getData");
		toAddonDir = (String) Reflection.invoke(src, "getToAddonDir");
		toAddonName = (String) Reflection.invoke(src, "getToAddonName");
		// Boolean.TRUE.equals turns a null result into false.
		lostData = Boolean.TRUE.equals(Reflection.invoke(src, "isLostData"));
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * The order must match readFromParcel field for field: four strings, the flag as an int, and
	 * data last.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(type);
		dest.writeString(token);
		dest.writeString(toAddonDir);
		dest.writeString(toAddonName);
		dest.writeInt(lostData ? 1 : 0);
		dest.writeValue(data);
	}

	protected void readFromParcel(Parcel in) {
		type = in.readString();
		token = in.readString();
		toAddonDir = in.readString();
		toAddonName = in.readString();
		lostData = in.readInt() != 0;
		// This class's loader resolves the classes inside data on the receiving side.
		data = in.readValue(getClass().getClassLoader());
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public String getToAddonDir() {
		return toAddonDir;
	}

	public void setToAddonDir(String toAddonDir) {
		this.toAddonDir = toAddonDir;
	}

	public String getToAddonName() {
		return toAddonName;
	}

	public void setToAddonName(String toAddonName) {
		this.toAddonName = toAddonName;
	}

	public boolean isLostData() {
		return lostData;
	}

	public void setLostData(boolean lostData) {
		this.lostData = lostData;
	}
}
