package com.melnelor.util;

import java.io.File;
import java.io.IOException;

/**
 * Well-known directories. Each finds its location from the Java system
 * property of its own name, else the environment variable of that name,
 * else its {@link #defaultValue()}. A leading "~" stands for the user's
 * home directory. The location found is kept until {@link #reset()}.
 */
public enum Places {
    HOME    ("~"),
    CONFIG  ("~/.config"),
    /**
     * Read once when the enum is initialized; reset() doesn't read it again.
     */
    TMP     (LocationsSupport.property("java.io.tmpdir"));

    private final String defaultValue;
    private String location;

    Places(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    /** The location used when neither the property nor the environment variable is set. */
    public String defaultValue() {
        return defaultValue;
    }

    /** Forgets every location found, so that the next use looks again. */
    public static void reset() {
        for (Places place : values()) {
            place.location = null;
        }
    }

    private String location() {
        // When no value is found, location stays null and every call looks again.
        if (location == null) {
            String value = LocationsSupport.lookup(name());
            if (value == null) {
                value = defaultValue();
            }
            // "~/.config" becomes the user.home value followed by "/.config". The null test covers
            // TMP when java.io.tmpdir is unset.
            if (value != null && value.startsWith("~")) {
                value = LocationsSupport.property("user.home") + value.substring(1);
            }
            location = value;
        }
        return location;
    }

    private File unchecked() {
        String location = location();
        // An empty value, such as a variable set to nothing, counts as no location.
        if (location == null || location.isEmpty()) {
            throw new IllegalStateException("No location for " + name());
        }
        return new File(location);
    }

    /**
     * @throws IllegalStateException when there is no location, or no directory there
     */
    public File directory() {
        File directory = unchecked();
        if (!directory.isDirectory()) {
            throw new IllegalStateException(name() + " directory " + directory + " doesn't exist");
        }
        return directory;
    }

    /** The directory, created first where it is missing. */
    public File prepareForWrite() {
        // The result of mkdirs() is not checked; directory() throws if the directory still isn't
        // there.
        unchecked().mkdirs();
        return directory();
    }

    /** A new empty file in the directory, which is created where it is missing. */
    public File temporaryFile(String prefix, String suffix) throws IOException {
        return File.createTempFile(prefix, suffix, prepareForWrite());
    }

    /**
     * The file <code>name</code> in the directory. Where there is none,
     * but a directory on the class path holds one, that one.
     */
    public IterableFile file(String name) {
        String location = location();
        // With no location, the name is taken relative to the working directory.
        IterableFile file = (location == null || location.isEmpty())
                ? new IterableFile(name)
                : new IterableFile(new File(location, name));

        if (!file.exists()) {
            // Only directory entries can match; a path built under a jar entry is never a file.
            for (String entry : LocationsSupport.property("java.class.path").split(File.pathSeparator)) {
                File candidate = new File(entry, name);
                if (candidate.isFile()) {
                    return new IterableFile(candidate);
                }
            }
        }
        // The missing file is returned, so iterating it gives no lines.
        return file;
    }
}
