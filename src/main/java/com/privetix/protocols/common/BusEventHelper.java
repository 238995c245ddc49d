/*
 * Moves BusEvent objects across class loaders and through broadcast Intents. cloneBusEvent copies
 * an event into a target loader by writing it to a Parcel and reading it back. If that gives
 * nothing, it builds an empty instance by reflection and calls the event's copy method.
 * wrapBusEvent and unWrapBusEvent pack an event into an Intent and rebuild it: a Serializable or
 * Parcelable event travels whole, and any other event travels field by field, with setIntentExtra
 * choosing the typed putExtra for the payload. isBusEvent tests ancestry as seen by a given
 * loader.
 */
package com.privetix.protocols.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.privetix.protocols.Keys;
import com.privetix.protocols.event.BusEvent;

import java.io.Serializable;

public class BusEventHelper {

	private static final String KEY_POST_EVENT_CLASS_NAME = "eventClassName";

	private static final String KEY_POST_EVENT_TYPE = "eventType";

	private static final String KEY_POST_EVENT_TOKEN = "eventToken";

	private static final String KEY_POST_EVENT_DATA = "eventData";

	/**
	 * Unlike the other keys this one is public; it is set to true when the payload has no type
	 * setIntentExtra can store, and it is read back as the event's lost flag.
	 */
	public static final String KEY_POST_EVENT_DATA_LOST = "eventDataLost";

	/**
	 * Extra names for a whole Serializable or Parcelable event; unWrapBusEvent checks them in the
	 * same order wrapBusEvent writes them.
	 */
	private static final String EVENT_SERIALIZABLE = "eventTypeSerializable";

	private static final String EVENT_PARCELABLE = "eventTypeParcelable";

	private static final String EVENT_TO_ADDON_DIR = "toDir";

	private static final String EVENT_TO_ADDON_NAME = "toAddonName";

	/**
	 * Produce a new BusEvent.
	 * @param classLoader 
	 * 
	 * @param event
	 * @return
	 */
	@SuppressWarnings({ "rawtypes" })
	public static <T extends BusEvent> T cloneBusEvent(Object event, ClassLoader classLoader) {
		T retEvent = null;
		// Serializable is tested first, so an event implementing both interfaces takes that route;
		// both routes do the same Parcel round trip.
		if (event instanceof Serializable) {
			retEvent = cloneSerializableBusEvent((Serializable) event, classLoader);
		} else if (event instanceof Parcelable) {
			retEvent = cloneParcelableBusEvent((Parcelable) event, classLoader);
		}
		// Reached when the event is neither Serializable nor Parcelable, or when the round trip
		// returned null; a null event reaches getClass() here and throws NullPointerException.
		if (retEvent == null) {
			retEvent = BusEventHelper.<T> makeBusEvent(event.getClass().getName(), classLoader);
			if (retEvent != null) {
				retEvent.copy(event);
			}
		}
		return retEvent;
	}

	/**
	 * Produce a new BusEvent.
	 * @param classLoader 
	 * 
	 * @param event
	 * @return
	 */
	public static <T extends BusEvent> T cloneSerializableBusEvent(Serializable event, ClassLoader classLoader) {
		// writeValue records the type and contents, and rewinding to position 0 lets readValue
		// rebuild the object with classes resolved through the given loader.
		Parcel parcel = Parcel.obtain();
		parcel.writeValue(event);
		parcel.setDataPosition(0);
		@SuppressWarnings("unchecked")
		T retEvent = (T) parcel.readValue(classLoader);
		// recycle must come after readValue, since the read consumes the Parcel's data.
		parcel.recycle();
		return retEvent;
	}

	/**
	 * Produce a new BusEvent.
	 * 
	 * @param event
	 * @return
	 */
	public static <T extends BusEvent> T cloneParcelableBusEvent(Parcelable event, ClassLoader classLoader) {
		Parcel parcel = Parcel.obtain();
		parcel.writeValue(event);
		parcel.setDataPosition(0);
		@SuppressWarnings("unchecked")
		T retEvent = (T) parcel.readValue(classLoader);
		parcel.recycle();
		return retEvent;
	}

	/**
	 * Make a BusEvent.
	 * 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static <T extends BusEvent> T makeBusEvent(String className, ClassLoader classLoader) {

		// Tries constructors in a fixed order, all given nulls: none, then (String),
		// (String,String), (String,Object), (String,String,Object). The first that succeeds wins,
		// and null comes back if all fail. Reflection uses Class.getConstructor, so only public
		// constructors count.
		Object retEvent = Reflection.newInstance(className, classLoader);
		if (retEvent == null) {
			// The argument array is written out so the single null becomes one argument rather
			// than a null varargs array.
			retEvent = Reflection.<T> newInstance(className, classLoader, 
					new Class<?>[]{String.class}, 
					new Object[]{null});
		}
		if (retEvent == null) {
			retEvent = Reflection.<T> newInstance(className, classLoader, 
					new Class<?>[]{String.class,String.class}, 
					null, null);
		}
		if (retEvent == null) {
			retEvent = Reflection.<T> newInstance(className, classLoader, 
					new Class<?>[]{String.class,Object.class}, 
					null, null);
		}
		if (retEvent == null) {
			retEvent = Reflection.<T> newInstance(className, classLoader, 
					new Class<?>[]{String.class,String.class,Object.class}, 
					null, null, null);
		}
		return (T) retEvent;
	}

	public static <T extends BusEvent> Intent wrapBusEvent(T event) {

		Intent mIntent = new Intent(Keys.APBusKeys.BROADCAST_ACTION_POST);

		// The class name is always written, so the receiver can rebuild a flattened event by
		// reflection.
		mIntent.putExtra(KEY_POST_EVENT_CLASS_NAME, event.getClass().getName());

		if (event instanceof Serializable) {
			mIntent.putExtra(EVENT_SERIALIZABLE, (Serializable) event);
		} else if (event instanceof Parcelable) {
			mIntent.putExtra(EVENT_PARCELABLE, (Parcelable) event);
		} else {
			// A flattened event carries only type, token, target dir, addon name and the data
			// payload.
			mIntent.putExtra(KEY_POST_EVENT_TYPE, event.getType());
			mIntent.putExtra(KEY_POST_EVENT_TOKEN, event.getToken());

			mIntent.putExtra(EVENT_TO_ADDON_DIR, event.getToAddonDir());
			mIntent.putExtra(EVENT_TO_ADDON_NAME, event.getToAddonName());

			setIntentExtra(mIntent, event.getData());

		}
		return mIntent;
	}

	@SuppressWarnings("unchecked")
	public static <T extends BusEvent> T unWrapBusEvent(Intent intent) {
		T event = null;

		// The empty statements only close the chain, because each condition's assignment already
		// stored the event.
		if ((event = (T) intent.getSerializableExtra(EVENT_SERIALIZABLE)) != null) {
			;
		} else if ((event = (T) intent.getParcelableExtra(EVENT_PARCELABLE)) != null) {
			;
		} else {
			String eventName = intent.getStringExtra(KEY_POST_EVENT_CLASS_NAME);

			// The fallback instance is made in BusEvent's own loader, so the event class must be
			// visible there or this method returns null.
			event = (T) makeBusEvent(eventName, BusEvent.class.getClassLoader());
			if (event != null) {
				String type;
				String token;
				Object data;
				String toAddonDir;
				String toAddonName;
				boolean lost;

				// Missing string extras come back null and a missing lost flag comes back false.
				Bundle bundle = intent.getExtras();

				type = bundle.getString(KEY_POST_EVENT_TYPE);
				token = bundle.getString(KEY_POST_EVENT_TOKEN);
				data = bundle.get(KEY_POST_EVENT_DATA);
				toAddonDir = bundle.getString(EVENT_TO_ADDON_DIR);
				toAddonName = bundle.getString(EVENT_TO_ADDON_NAME);
				lost = bundle.getBoolean(KEY_POST_EVENT_DATA_LOST);

				event.setType(type);
				event.setToken(token);
				event.setData(data);
				event.setToAddonDir(toAddonDir);
				event.setToAddonName(toAddonName);
				event.setLostData(lost);
			}
		}

		return event;
	}

	public static void setIntentExtra(Intent mIntent, Object data) {
		// The first matching branch wins, so order matters. A Bundle is Parcelable but is caught
		// here first. A String takes the String branch before CharSequence. Null matches no
		// instanceof test and falls through to the lost flag.
		if (data instanceof Bundle) {
			mIntent.putExtra(KEY_POST_EVENT_DATA, (Bundle) data);
		}
		// Basic Type
		else if (data instanceof String) {
			mIntent.putExtra(KEY_POST_EVENT_DATA, (String) data);
		} else if (data instanceof Integer) {
			mIntent.putExtra(KEY_POST_EVENT_DATA, (Integer) data);
		} else if (data instanceof Long) {
			mIntent.putExtra(KEY_POST_EVENT_DATA, (Long) data);
		} else if (data instanceof Boolean) {
			mIntent.putExtra(KEY_POST_EVENT_DATA, (Boolean) data);
		} else if (data instanceof Float) {
			mIntent.putExtra(KEY_POST_EVENT_DATA, (Float) data);
		} else if (data instanceof Double) {
			mIntent.putExtra(KEY_POST_EVENT_DATA, (Double) data);
		} else if (data instanceof Character) {
			mIntent.putExtra(KEY_POST_EVENT_DATA, (Character) data);
		} else if (data instanceof CharSequence) {
			mIntent.putExtra(KEY_POST_EVENT_DATA, (CharSequence) data);
		} else if (data instanceof Byte) {
			mIntent.putExtra(KEY_POST_EVENT_DATA, (Byte) data);
		} else if (data instanceof Short) {
			mIntent.putExtra(KEY_POST_EVENT_DATA, (Short) data);
		}
		// Complex type
		else if (data instanceof Parcelable) {
			mIntent.putExtra(KEY_POST_EVENT_DATA, (Parcelable) data);
		}
		// Arrays (every array is Serializable, so they come before the Serializable branch)
		else if (data instanceof String[]) {
			mIntent.putExtra(KEY_POST_EVENT_DATA, (String[]) data);
		} else if (data instanceof Integer[]) {
			mIntent.putExtra(KEY_POST_EVENT_DATA, (Integer[]) data);
		} else if (data instanceof Long[]) {
			mIntent.putExtra(KEY_POST_EVENT_DATA, (Long[]) data);
		} else if (data instanceof Boolean[]) {
			mIntent.putExtra(KEY_POST_EVENT_DATA, (Boolean[]) data);
		} else if (data instanceof Float[]) {
			mIntent.putExtra(KEY_POST_EVENT_DATA, (Float[]) data);
		} else if (data instanceof Double[]) {
			mIntent.putExtra(KEY_POST_EVENT_DATA, (Double[]) data);
		} else if (data instanceof Character[]) {
			mIntent.putExtra(KEY_POST_EVENT_DATA, (Character[]) data);
		} else if (data instanceof CharSequence[]) {
			mIntent.putExtra(KEY_POST_EVENT_DATA, (CharSequence[]) data);
		} else if (data instanceof Byte[]) {
			mIntent.putExtra(KEY_POST_EVENT_DATA, (Byte[]) data);
		} else if (data instanceof Short[]) {
			mIntent.putExtra(KEY_POST_EVENT_DATA, (Short[]) data);
		}
		// Complex Arrays
		else if (data instanceof Parcelable[]) {
			mIntent.putExtra(KEY_POST_EVENT_DATA, (Parcelable[]) data);
		} else if (data instanceof Serializable) {
			mIntent.putExtra(KEY_POST_EVENT_DATA, (Serializable) data);
		} else {
			// Data of any unlisted type, and null data, is dropped; unWrapBusEvent then sets data
			// to null and lost to true.
			mIntent.putExtra(KEY_POST_EVENT_DATA_LOST, true);
		}
	}
	
	/**
	 * 判定是否有效的BusEvent对象
	 * @param source
	 * @return
	 */
	public static boolean isBusEvent(Object source, ClassLoader classLoader){
		
		// Reloads the source's class by name through the given loader and walks its superclasses
		// until getSuperclass returns null. It returns true only if it meets the exact BusEvent
		// Class object this helper sees, so a BusEvent loaded by another loader does not match.
		// ClassNotFoundException is printed and gives false.
		boolean result = false;
		
		try {
			Class<?> clz = null;
			clz = classLoader.loadClass(source.getClass().getName());
			
			while(true) {
				if (clz == BusEvent.class) {
					result = true;
					break;
				}
			
				clz = clz.getSuperclass();
				
				if (clz == null) {
					break;
				}
			}
			
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
		return result;
	}
}
