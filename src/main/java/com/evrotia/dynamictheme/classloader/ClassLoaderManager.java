/*
 * replaceSystemClassLoader unwraps ContextWrapper layers down to the innermost context. Through
 * reflection, it then sets the class-loader field of that context's package info and of the
 * context itself. Reflection failures, such as a missing field, are printed and ignored, so any
 * assignment made before the failure stays in place.
 */
package com.evrotia.dynamictheme.classloader;

import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Field;

/**
 * Swaps the class loader of the app's loaded package, through which its components are loaded,
 * and of the app's base context.
 */
public class ClassLoaderManager {

    private static final ClassLoaderManager sInstance = new ClassLoaderManager();

    public static ClassLoaderManager getInstance() {
        return sInstance;
    }

    public void replaceSystemClassLoader(Context context, ClassLoader classLoader) {
        // Only the innermost context declares these private fields, so every wrapper must be
        // peeled off first.
        while (context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        try {
            Object packageInfo = field(context.getClass(), "mPackageInfo").get(context);
            field(packageInfo.getClass(), "mClassLoader").set(packageInfo, classLoader);
            field(context.getClass(), "mClassLoader").set(context, classLoader);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        // getDeclaredField searches only the given class, not its superclasses.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
