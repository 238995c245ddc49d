/*
 * Handles bridge events whose payload is a create-instance request: it builds an object by class
 * name, using a single String constructor argument when a parameter is given. It then passes the
 * result to the event's attached object through that object's setHostInstance method.
 */
package com.privetix.hostsdk.bridge;

import android.text.TextUtils;

import com.privetix.protocols.common.Reflection;
import com.privetix.protocols.event.bridge.BridgeEvent;
import com.privetix.protocols.event.bridge.CreateInstanceEvent;

public class BrideSubscribe {

    public void onEvent(BridgeEvent bridgeEvent) {
        if (bridgeEvent.getDoWhatEvent() instanceof CreateInstanceEvent) {
            CreateInstanceEvent instanceEvent = (CreateInstanceEvent) bridgeEvent.getDoWhatEvent();
            Object object = null;
            // A null or empty class name leaves object null, so nothing is created or handed over.
            if (!TextUtils.isEmpty(instanceEvent.getClassName())) {
                if (!TextUtils.isEmpty(instanceEvent.getParameter())) {
                    object = ClassInstanceManager.getInstance().newInstance
                            (instanceEvent.getClassName(), instanceEvent.getParameter());
                } else {
                    object = ClassInstanceManager.getInstance().newInstance(instanceEvent.getClassName());
                }
            }
            if (object != null) {
                Object addObject = bridgeEvent.getFancyObj();
                Reflection.invoke
                        (addObject, "setHostInstance", new Class[]{Object.class}, new Object[]{object});
            }
        }
    }
}
