package com.privetix.hostsdk.bridge;

import com.privetix.protocols.common.Reflection;

public class ClassInstanceManager {

    private ClassInstanceManager() {

    }

    /**
     * Created eagerly when the class loads, so getInstance always returns this one object.
     */
    private static ClassInstanceManager instance = new ClassInstanceManager();

    public static ClassInstanceManager getInstance() {
        return instance;
    }

    public Object newInstance(String className){
        Object object = Reflection.newInstance(className);
        return object ;
    }

    /**
     * Looks for a constructor taking exactly one String and passes param to it.
     */
    public Object newInstance(String className , String param){
        Object object = Reflection.newInstance(className , new Class[]{String.class} , param);
        return object ;
    }

}
