// Stand-in for the platform's logger: writes to standard error.
package org.joget.commons.util;

/**
 * Prints straight to standard error, unlike Joget, which logs through its logging framework.
 */
public class LogUtil {
    public static void info(String className, String message) {
        System.err.println("INFO  " + className + " - " + message);
    }

    public static void warn(String className, String message) {
        System.err.println("WARN  " + className + " - " + message);
    }

    public static void error(String className, Throwable e, String message) {
        System.err.println("ERROR " + className + " - " + message);
        if (e != null) {
            e.printStackTrace();
        }
    }
}
