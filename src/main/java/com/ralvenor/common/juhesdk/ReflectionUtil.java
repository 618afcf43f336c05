/*
 * Loads classes from RePlugin plugins and calls their methods or reads their fields by reflection,
 * and also calls public methods on plain objects by name. The plugin-facing calls share a static
 * cache of plugin ClassLoaders, filled from RePlugin on first use. Failures return null rather
 * than throw, so null can mean either failure or a genuine null result.
 */
package com.ralvenor.common.juhesdk;

import android.widget.Toast;

import com.qihoo360.replugin.RePlugin;
import com.ralvenor.platform.TZGamePlatform;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ReflectionUtil {

    /**
     * Keyed by plugin name. Only successful fetches are stored, so a plugin that was absent is
     * fetched again on the next call.
     */
    private static final Map<String, ClassLoader> classLoaderMap = new HashMap<>();

    public static Object invoke(String pluginName, Object obj, String className, String methodName, Class<?>[] parameterTypes, Object[] args) {
        ClassLoader loader = classLoaderMap.get(pluginName);
        if (loader == null) {
            loader = RePlugin.fetchClassLoader(pluginName);
            if (loader == null) {
                Toast.makeText(TZGamePlatform.getInstance().getAppContext(), pluginName + "插件不存在", Toast.LENGTH_SHORT).show();
                return null;
            }
            classLoaderMap.put(pluginName, loader);
        }
        return invoke(loader, obj, className, methodName, parameterTypes, args);
    }

    /**
     * getDeclaredMethod finds only methods declared on that exact class, not inherited ones, and
     * setAccessible allows private ones. Null type or argument arrays become a call with no
     * arguments.
     */
    public static Object invoke(ClassLoader loader, Object obj, String className, String methodName, Class<?>[] parameterTypes, Object[] args) {
        try {
            Class<?> clazz = loader.loadClass(className);
            Method method = clazz.getDeclaredMethod(methodName, parameterTypes == null ? new Class[]{} : parameterTypes);
            method.setAccessible(true);
            return method.invoke(obj, args == null ? new Object[]{} : args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Calls the public method of that name and argument count on target; a method this API level
     * lacks, or any failure, gives null.
     */
    public static Object invoke(Object target, String methodName, Object[] args) {
        // Matches on name and argument count only and takes the first hit in getMethods order;
        // argument types are never compared. For example, setPluginsEnabled with one Boolean is
        // called on any public one-parameter method of that name.
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.getParameterTypes().length == args.length) {
                try {
                    return method.invoke(target, args);
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Uses the same cached loader lookup as invoke. Only the three listed exceptions are caught
     * here; any other exception reaches the caller.
     */
    public static Object getFieldValue(String pluginName, Object obj, String className, String fieldName) {
        ClassLoader loader = classLoaderMap.get(pluginName);
        if (loader == null) {
            loader = RePlugin.fetchClassLoader(pluginName);
            if (loader == null) {
                Toast.makeText(TZGamePlatform.getInstance().getAppContext(), pluginName + "插件不存在", Toast.LENGTH_SHORT).show();
                return null;
            }
            classLoaderMap.put(pluginName, loader);
        }
        try {
            Class<?> clazz = loader.loadClass(className);
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(obj);
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }
}
