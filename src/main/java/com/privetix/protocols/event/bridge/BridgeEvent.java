package com.privetix.protocols.event.bridge;

import com.privetix.protocols.common.BusEventHelper;
import com.privetix.protocols.common.Reflection;
import com.privetix.protocols.event.BusEvent;

/**
 * An add-on's request to the host (doWhatEvent, such as a CreateInstanceEvent) together with the
 * add-on object that gets the answer (fancyObj, through its setHostInstance(Object)).
 */
public class BridgeEvent extends BusEvent {
	private Object doWhatEvent;
	private Object fancyObj;

	public BridgeEvent() {
	}

	public BridgeEvent(Object doWhatEvent, Object fancyObj) {
		this.doWhatEvent = doWhatEvent;
		this.fancyObj = fancyObj;
	}

	/**
	 * The request is rebuilt in this class loader; the add-on object stays the add-on's own.
	 */
	@Override
	public void copy(Object src) {
		super.copy(src);
		Object what = Reflection.invoke(src, "getDoWhatEvent");
		// The request is rebuilt in this loader so the host can cast it. A null request stays
		// null.
		doWhatEvent = what == null ? null : BusEventHelper.cloneBusEvent(what, getClass().getClassLoader());
		// This is not cloned, because the answer goes back to this object through its
		// setHostInstance.
		fancyObj = Reflection.invoke(src, "getFancyObj");
	}

	public Object getDoWhatEvent() {
		return doWhatEvent;
	}

	public Object getFancyObj() {
		return fancyObj;
	}
}
