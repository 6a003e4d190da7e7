/*
 * Creates objects and probes classes by reflection. Each attempt is logged, and any failure during
 * construction becomes a null result. The create methods use only public constructors that match
 * the given parameter types.
 */
package com.jaltalor.reflect;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.util.Arrays;

/**
 * Class utilities.
 */
public class ReflectUtil {

    public static <T> T createInstance(String className) {
        // Empty type and argument arrays select the public no-argument constructor.
        return createInstanceWithArgs(className, new Class<?>[] {}, new Object[] {});
    }

    public static boolean classExists(String className) {
        try {
            // Class.forName also initializes the class, so static initializers run. Only
            // ClassNotFoundException is caught, so other loading errors propagate.
            return Class.forName(className) != null;
        } catch (ClassNotFoundException e) {
            Log.v("JaltalorPlatformTAG", "exist() ClassNotFoundException " + className);
            return false;
        }
    }

    public static <T> T createInstanceWithArgs(String className, Class<?>[] paramTypes, Object[] params) {
        Log.v("JaltalorPlatformTAG", "ClassUtil createFromClass() " + className + "   params " + Arrays.toString(params));
        try {
            // getConstructor finds public constructors only. A missing match, a constructor that
            // throws or wrong arguments all land in the catch and yield null.
            Constructor<?> c = Class.forName(className).getConstructor(paramTypes);
            c.setAccessible(true);
            // The cast is unchecked, so a wrong T surfaces later as a ClassCastException at the
            // caller.
            return (T) c.newInstance(params);
        } catch (Exception e) {
            Log.d("JaltalorPlatformTAG", "ClassUtil createFromClass() params " + className + e.getClass().getName());
        }
        return null;
    }

    public static <T> T createClassInstanceWithArgs(Class<?> clz, Class<?>[] paramTypes, Object[] params) {
        Log.v("JaltalorPlatformTAG", "ClassUtil createFromClass() " + clz + "   params " + Arrays.toString(params));
        try {
            Constructor<?> c = clz.getConstructor(paramTypes);
            c.setAccessible(true);
            return (T) c.newInstance(params);
        } catch (Exception e) {
            Log.d("JaltalorPlatformTAG", "ClassUtil createFromClass() params " + clz + e.getClass().getName());
        }
        return null;
    }

    public static <T> T createClassInstance(Class<?> clz) {
        Log.v("JaltalorPlatformTAG", "ClassUtil createFromClass() " + clz );
        try {
            // Same lookup as above with no parameters, so a class without a public no-argument
            // constructor yields null.
            Constructor<?> c = clz.getConstructor();
            c.setAccessible(true);
            return (T) c.newInstance();
        } catch (Exception e) {
            Log.d("JaltalorPlatformTAG", "ClassUtil createFromClass() " + clz + e.getClass().getName());
        }
        return null;
    }

}
