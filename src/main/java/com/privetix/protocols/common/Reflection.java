package com.privetix.protocols.common;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Reflection {

	/**
	 * Joins the items with the separator, as "a, b" for two items; a null array or separator
	 * throws.
	 */
	private static <T> String toString(T[] array, String separator) {
		if (array == null || separator == null) {
			throw new NullPointerException();
		}

		if (array.length == 0) {
			return "";
		}

		StringBuilder buf = new StringBuilder();
		buf.append(array[0]);
		for (int i = 1; i < array.length; i++) {
			buf.append(separator).append(array[i]);
		}
		
		return buf.toString();
	}
	
	/**
     * Look up the method associate with the class.
     *
     * @param clz The class.
     * @param name The method name.
     * @param parameterTypes The parameter types.
     * @return The method if found.
     * @throws NoSuchMethodException If the method is not found anywhere in the class hierarchy.
     */
    public static Method getMethod(final Class<?> clz, final String name, final Class<?>... parameterTypes) throws NoSuchMethodException {
        // Check for a local declared method on the class and each of its superclasses.
        Class<?> c = clz;
        // Searches declared methods, so private and protected ones are found, walking up to
        // Object.
        while (c != null) {
            try {
                return c.getDeclaredMethod(name, parameterTypes);
            } catch (NoSuchMethodException e) {
            }
            c = c.getSuperclass();
        }

        // The message lists the class, method and parameter types, such as Foo.bar(int, String).
        throw new NoSuchMethodException(clz.getName() + "." + name + "(" + toString(parameterTypes, ", ") + ")");
    }

    /**
     * Look up the constructor for a class.
     *
     * @param pClass The class.
     * @param parameterTypes The parameter types.
     * @return The constructor, or null if not found.
     */
    public static Constructor<?> getConstructor(final Class<?> pClass, final Class<?>... parameterTypes) {
    	
    	Constructor<?> result = null;
    	
    	try {
			// getConstructor finds only public constructors; a missing one is printed and null
			// returned.
			result = pClass.getConstructor(parameterTypes);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
    	
    	return result;
    }
    
    /**
     * Create an instance of the class.
     *
     * @param pClassName The class name.
     * @return The instance.
     */
    public static Object newInstance(final String pClassName) {
        // Goes through Class.forName, so the loader is the one of this class, not a caller's.
        return newInstance(pClassName, new Class<?>[0]);
    }
    
    /**
     * Create an instance of the class.
     *
     * @param pClassName The class name.
     * @return The instance.
     */
    public static Object newInstance(final String pClassName, ClassLoader classLoader) {
    	
    	Class<?> clz = null;
		try {
			clz = classLoader.loadClass(pClassName);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		if (clz != null) {
			return newInstance(clz, new Class<?>[0]);
		}
    	
        return null;
    }

    /**
     * Create an instance of the class.
     *
     * @param pClassName The class name.
     * @param parameters Arguments for the constructor.
     * @return An instance of the associated class.
     *
     * @see Reflection#newInstance(Class,Class[],Object[])
     */
    public static Object newInstance(final String pClassName, final Class<?>[] parametersType, final Object... parameters) {
    	
        Object result = null;

        try {
        	
            // Class.forName here uses the loader of Reflection.
            Class<?> cls = Class.forName(pClassName);
            
            result = newInstance(cls, parametersType, parameters);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return result;
    }
    
    /**
     * Create an instance of the class.
     *
     * @param className The class name.
     * @param parameters Arguments for the constructor.
     * @return An instance of the associated class.
     *
     * @see Reflection#newInstance(Class,Class[],Object[])
     */
    public static Object newInstance(final String className, ClassLoader classLoader, final Class<?>[] parametersType, final Object... parameters) {
    	
    	Class<?> clz = null;
		try {
			clz = classLoader.loadClass(className);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		if (clz != null) {
			return newInstance(clz,parametersType, parameters);
		}
    	
        return null;
    }
    
    /**
     * Create an instance of the class.
     *
     * @param clz The class.
     * @return The instance.
     */
    public static Object newInstance(final Class<?> clz) {
        return newInstance(clz, new Class<?>[0]);
    }
    
    /**
     * Create an instance of the class.
     *
     * @param pClass The class.
     * @param parameters Arguments for the constructor.
     * @return An instance of the associated class.
     */
    public static Object newInstance(final Class<?> pClass, final Class<?>[] parametersType, Object... parameters) {

        Object result = null;

        try {
            // Only public constructors are found; every failure below is printed and gives null,
            // so callers can chain fallbacks as makeBusEvent does.
            final Constructor<?> constructor = pClass.getConstructor(parametersType);
            result = constructor.newInstance(parameters);
        } catch (NoSuchMethodException e) {
        	e.printStackTrace();
        } catch (InstantiationException e) {
        	e.printStackTrace();
        } catch (IllegalAccessException e) {
        	e.printStackTrace();
        } catch (IllegalArgumentException e) {
        	e.printStackTrace();
        } catch (InvocationTargetException e) {
        	e.printStackTrace();
        }

        return result;
    }
    
    /**
     * 获取类字段值
     * @param clz
     * @param instance
     * @param field
     * @return
     */
    public static Object getField(Class<?> clz, Object instance, String field){
    	
        try {
			// Looks only at fields declared on clz itself, not inherited ones.
			Field f = clz.getDeclaredField(field);
			// setAccessible lets private fields be read.
			f.setAccessible(true);
			return f.get(instance);
			
        } catch (NoSuchFieldException e) {
			e.printStackTrace();
        } catch (IllegalAccessException e) {
			e.printStackTrace();
		}
    	
    	return null;
    }

    /**
     * Invoke a method on a class instance.
     *
     * @param instance The instance.
     * @param method The method.
     * @return The result.
     */
    public static Object invoke(final Object instance, final String method) {
        return invoke(instance, method, new Class<?>[0]);
    }

    /**
     * Invoke a method on a class instance.
     *
     * @param instance The instance.
     * @param pMethod The method.
     * @param parameters Method arguments.
     * @return The result.
     */
    public static Object invoke(final Object instance, final String pMethod, final Class<?>[] parametersType, final Object... parameters) {

        Object result = null;

        try {
            // Uses the runtime class of the instance; a null instance throws NullPointerException,
            // which is not caught.
            final Method method = getMethod(instance.getClass(), pMethod, parametersType);
            method.setAccessible(true);
            result = method.invoke(instance, parameters);
        } catch (IllegalAccessException e) {
        	e.printStackTrace();
        } catch (IllegalArgumentException e) {
        	e.printStackTrace();
        } catch (InvocationTargetException e) {
        	e.printStackTrace();
        } catch (NoSuchMethodException e) {
        	e.printStackTrace();
        }

        return result;
    }

    /**
     * Invoke a static method of a class. If the invocation fails, null is returned.
     *
     * @param className The class name.
     * @param method The method.
     *
     * @return The method result, or null if the invocation fails.
     */
    public static Object invokeStatic(final String className, final String method) {
        return invokeStatic(className, method, new Class<?>[0]);
    }

    /**
     * Invoke a static method of a class. If the invocation fails, null is returned.
     *
     * @param pClassName The class name.
     * @param pMethod The method.
     * @param parameters Method arguments.
     *
     * @return The method result, or null if the invocation fails.
     */
    public static Object invokeStatic(final String pClassName, final String pMethod, final Class<?>[] parametersType, final Object... parameters) {

        Object result = null;

        try {
        	Class<?> cls = Class.forName(pClassName);
            result = invokeStatic(cls, pMethod, parametersType, parameters);
        } catch (ClassNotFoundException e) {
        	e.printStackTrace();
        }

        return result;
    }
    
    /**
     * Invoke a static method of a class. If the invocation fails, null is returned.
     *
     * @param className The class name.
     * @param method The method.
     *
     * @return The method result, or null if the invocation fails.
     */
    public static Object invokeStatic(final String className, ClassLoader classLoader, final String method) {
        return invokeStatic(className, classLoader, method, new Class<?>[0]);
    }

    /**
     * Invoke a static method of a class. If the invocation fails, null is returned.
     *
     * @param className The class name.
     * @param method The method.
     * @param parameters Method arguments.
     *
     * @return The method result, or null if the invocation fails.
     */
    public static Object invokeStatic(final String className, ClassLoader classLoader, final String method, final Class<?>[] parametersType, final Object... parameters) {
    	
    	Class<?> clz = null;
		try {
			clz = classLoader.loadClass(className);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		if (clz != null) {
			return invokeStatic(clz, method, parametersType, parameters);
		}
    	
        return null;
    }
    
    /**
     * Invoke a static method of a class. If the invocation fails, null is returned.
     *
     * @param clz The class.
     * @param method The method.
     *
     * @return The method result, or null if the invocation fails.
     */
    public static Object invokeStatic(final Class<?> clz, final String method) {
        return invokeStatic(clz, method, new Class<?>[0]);
    }

    /**
     * Invoke a static method of a class. If the invocation fails, null is returned.
     *
     * @param pClass The class.
     * @param pMethod The method.
     * @param parameters Method arguments.
     *
     * @return The method result, or null if the invocation fails.
     */
    public static Object invokeStatic(final Class<?> pClass, final String pMethod, final Class<?>[] parametersType, final Object... parameters) {

        Object result = null;

        try {
            // getMethod finds only public methods, inherited ones included; unlike invoke,
            // non-public ones are not searched.
            final Method method = pClass.getMethod(pMethod, parametersType);
            method.setAccessible(true);
            // For a static method the target object is ignored, so passing the class is harmless.
            result = method.invoke(pClass, parameters);
        } catch (NoSuchMethodException e) {
        	e.printStackTrace();
        } catch (IllegalAccessException e) {
        	e.printStackTrace();
        } catch (IllegalArgumentException e) {
        	e.printStackTrace();
        } catch (InvocationTargetException e) {
        	e.printStackTrace();
        }

        return result;
    }
}
