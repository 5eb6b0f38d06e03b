package com.melnelor.util;

import java.io.File;

/**
 * Every read of a system property or an environment variable that
 * {@link Places} makes goes through here.
 */
public class LocationsSupport {

    /** The Java system property <code>name</code>, else the environment variable of that name. */
    public static String lookup(String name) {
        String value = System.getProperty(name);
        // Only null falls through, so a property set to "" still hides the variable.
        return (value != null) ? value : System.getenv(name);
    }

    /** The Java system property <code>name</code>. */
    public static String property(String name) {
        return System.getProperty(name);
    }

    /**
     * The file's absolute path, with '/' for a separator, so that it can
     * be written as a value in a properties file.
     */
    public static String asString(File file) {
        // Backslashes are escapes in properties files, so "C:\tmp" becomes "C:/tmp".
        return file.getAbsolutePath().replace('\\', '/');
    }
}
