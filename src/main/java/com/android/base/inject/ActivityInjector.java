package com.android.base.inject;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

/**
 * Binds the click annotations: for every method of the target (and its superclasses) annotated
 * with an annotation that carries view ids (ids(), value() or viewId()), each of those views found
 * under the root gets a click listener that calls the method with the clicked view.
 */
public final class ActivityInjector {
    private ActivityInjector() {
    }

    /**
     * Called before the activity has its content, so binding waits for the main looper's next turn.
     */
    public static void inject(final Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing() && activity.getWindow() != null) {
                    inject(activity, activity.getWindow().getDecorView());
                }
            }
        });
    }

    public static void inject(final Object target, View root) {
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            if (c.getName().startsWith("android")) break;
            for (final Method method : c.getDeclaredMethods()) {
                for (Annotation annotation : method.getAnnotations()) {
                    for (int id : ids(annotation)) {
                        View view = root.findViewById(id);
                        if (view != null) {
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    call(target, method, v);
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    private static int[] ids(Annotation annotation) {
        for (String name : new String[]{"ids", "value", "viewId"}) {
            try {
                Object value = annotation.annotationType().getMethod(name).invoke(annotation);
                if (value instanceof int[]) return (int[]) value;
                if (value instanceof Integer && (Integer) value != -1) return new int[]{(Integer) value};
            } catch (NoSuchMethodException ignored) {
                // this annotation names its ids otherwise
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return new int[0];
    }

    private static void call(Object target, Method method, View v) {
        try {
            method.setAccessible(true);
            if (method.getParameterTypes().length == 1) method.invoke(target, v);
            else method.invoke(target);
        } catch (java.lang.reflect.InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            throw new IllegalStateException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
