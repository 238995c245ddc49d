package com.privetix.protocols.event.bridge;

import com.privetix.protocols.common.Reflection;
import com.privetix.protocols.event.BusEvent;

/**
 * Asks the host to create an instance of one of its classes: the class name, and the String its
 * constructor takes (empty for the no-argument constructor).
 */
public class CreateInstanceEvent extends BusEvent {
	private String className;
	private String parameter;

	public CreateInstanceEvent() {
	}

	public CreateInstanceEvent(String className, String parameter) {
		this.className = className;
		this.parameter = parameter;
	}

	@Override
	public void copy(Object src) {
		// The base fields are filled first. The getter names below are looked up by name, so they
		// must stay in step with this class's getters.
		super.copy(src);
		className = (String) Reflection.invoke(src, "getClassName");
		parameter = (String) Reflection.invoke(src, "getParameter");
	}

	public String getClassName() {
		return className;
	}

	public String getParameter() {
		return parameter;
	}
}
