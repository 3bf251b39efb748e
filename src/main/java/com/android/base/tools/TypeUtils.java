package com.android.base.tools;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Makes an instance of a generic type argument, e.g. the presenter P of Screen extends MVPActivity<P>.
 */
public class TypeUtils {

    /**
     * Walks up from o's class to the first generic superclass and instantiates its type argument
     * at index with the no-argument constructor. Null when there is none or it can't be made.
     */
    public static Object getGenericInstance(Object o, int index) {
        Class<?> c = o.getClass();
        while (c != null && c != Object.class) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) type).getActualTypeArguments();
                if (index < args.length) {
                    Type arg = args[index];
                    if (arg instanceof ParameterizedType) arg = ((ParameterizedType) arg).getRawType();
                    if (arg instanceof Class) {
                        try {
                            return ((Class<?>) arg).newInstance();
                        } catch (Exception e) {
                            return null;
                        }
                    }
                }
            }
            c = c.getSuperclass();
        }
        return null;
    }
}
