/*
 * A singleton that wraps reflective construction by class name, either with no arguments or
 * through a constructor that takes one String.
 */
package com.privetix.hostsdk.bridge;

import com.privetix.protocols.common.Reflection;

public class ClassInstanceManager {

    private ClassInstanceManager() {

    }

    /**
     * The instance is created when the class loads, so getInstance never returns null.
     */
    private static ClassInstanceManager instance = new ClassInstanceManager();

    public static ClassInstanceManager getInstance() {
        return instance;
    }

    public Object newInstance(String className){
        return Reflection.newInstance(className);
    }

    public Object newInstance(String className , String param){
        return Reflection.newInstance(className , new Class[]{String.class} , param);
    }

}
