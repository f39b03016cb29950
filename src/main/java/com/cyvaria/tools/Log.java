package com.cyvaria.tools;

import android.content.Context;

/**
 * Thin wrapper over android.util.Log. Without a tag, the calling class's simple name is used.
 */
public class Log {

    public static void init(Context context) {
        Initializer.setAppContext(context);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        final StackTraceElement caller = getCaller();
        i(caller != null ? getSimpleName(caller) : "Log", msg);
    }

    /**
     * Logs a warning naming the calling class and method.
     */
    public static void w() {
        final StackTraceElement caller = getCaller();
        if (caller == null) {
            android.util.Log.w("Log", "w()");
            return;
        }
        android.util.Log.w(getSimpleName(caller), caller.getClassName() + "." + caller.getMethodName() + "()");
    }

    /**
     * The first stack frame outside this class.
     */
    private static StackTraceElement getCaller() {
        final StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        for (StackTraceElement element : stackTrace) {
            if (!Log.class.getName().equals(element.getClassName())) {
                return element;
            }
        }
        return null;
    }

    private static String getSimpleName(StackTraceElement element) {
        final String className = element.getClassName();
        return className.substring(className.lastIndexOf('.') + 1);
    }
}
