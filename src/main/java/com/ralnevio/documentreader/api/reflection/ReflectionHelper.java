/*
 * Wraps Java reflection so that callers can look up public methods by name and parameter types and
 * invoke them without handling checked exceptions. Lookup goes through Class.getMethod, so it
 * finds only public methods, inherited ones included.
 */
package com.ralnevio.documentreader.api.reflection;

import com.ralnevio.core.log.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Finds and calls the core's methods by name. A missing method is reported as
 * NullPointerException; a failed call is logged and gives null.
 */
public final class ReflectionHelper {

    private ReflectionHelper() {
    }

    public static Method getClassMethod(Class<?> clazz, String name, Class<?>... parameterTypes) {
        try {
            return clazz.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
            // Turning NoSuchMethodException into an unchecked exception makes a missing method
            // fail at lookup, before any call is made.
            throw new NullPointerException("Method " + name + " is absent in " + clazz.getName());
        }
    }

    public static Method getMethod(Object object, String name, Class<?>... parameterTypes) {
        return getClassMethod(object.getClass(), name, parameterTypes);
    }

    public static Object invoke(Object object, Method method, Object... arguments) {
        try {
            // An argument of the wrong type raises IllegalArgumentException, which is not caught
            // here.
            return method.invoke(object, arguments);
        } catch (IllegalAccessException e) {
            Logger.log(e);
        } catch (InvocationTargetException e) {
            // InvocationTargetException wraps whatever the called method threw, so logging its
            // cause records that error rather than the wrapper.
            Logger.log(e.getCause() != null ? e.getCause() : e);
        }
        // A null result can mean a failed call, a void method or a method that really returned
        // null.
        return null;
    }
}
