// Stand-in for the Cocos2d-x reflection helper (org.cocos2dx.lib): reads constants and calls methods by name through Java reflection.
package org.cocos2dx.lib;

import android.util.Log;

import java.lang.reflect.Method;

public class Cocos2dxReflectionHelper {
    private static final String TAG = "Cocos2dxReflectionHelper";

    /** The value of the named static field, or null when it cannot be read. */
    @SuppressWarnings("unchecked")
    public static <T> T getConstantValue(final Class aClass, final String constantName) {
        try {
            return (T) aClass.getDeclaredField(constantName).get(null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Log.e(TAG, "can not find " + constantName + " in " + aClass.getName());
        }
        return null;
    }

    /** Calls the named method on the object, or returns null when the call fails. */
    @SuppressWarnings("unchecked")
    public static <T> T invokeInstanceMethod(final Object instance, final String methodName,
                                             final Class[] parameterTypes, final Object[] parameters) {
        Class aClass = instance.getClass();
        try {
            Method method = aClass.getMethod(methodName, parameterTypes);
            return (T) method.invoke(instance, parameters);
        } catch (Exception e) {
            Log.e(TAG, "can not invoke " + methodName + " of " + aClass.getName());
        }
        return null;
    }
}
