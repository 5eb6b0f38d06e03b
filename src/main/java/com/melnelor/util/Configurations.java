package com.melnelor.util;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * The interface an enum of settings implements. Each constant is a key
 * of a properties file: its name with each '_' turned into '.'. Its
 * value is converted to {@link #type()}, which must have a constructor
 * that takes a String (String, Integer, Long, Double, Boolean, File, URL,
 * CalendarDate), and checked by its {@link #getVerifier()}.
 */
public interface Configurations {

    /** The value used where the file has none, or null when a value is required. */
    Object defaultValue();

    /**
     * The type needs a public String constructor, because getConstructor finds only public ones.
     */
    Class<?> type();

    /** Checks the value; null for none. */
    Verifier getVerifier();

    String name();

    /** Checks a value, throwing a {@link ConfigurationError} when it is refused. */
    interface Verifier {
        void verify(Object value);
    }

    /** Accepts values from min to max, both included. A null bound isn't checked. */
    class RangeVerifier implements Verifier {
        private final Comparable<?> min;
        private final Comparable<?> max;

        public RangeVerifier(Comparable<?> min, Comparable<?> max) {
            this.min = min;
            this.max = max;
        }

        @Override public void verify(Object value) {
            if (value == null) {
                // A null value throws IllegalArgumentException, not ConfigurationError.
                throw new IllegalArgumentException("Value cannot be null");
            }
            if (min != null && compare(value, min) < 0) {
                throw new ConfigurationError("Value " + value + " < specified minimum " + min);
            }
            if (max != null && compare(value, max) > 0) {
                throw new ConfigurationError("Value " + value + " > specified maximum " + max);
            }
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        private static int compare(Object value, Comparable<?> bound) {
            try {
                // The value and bound must be mutually comparable: an Integer value with a Long
                // bound throws ClassCastException, which is turned into a ConfigurationError here.
                return ((Comparable) value).compareTo(bound);
            }
            catch (ClassCastException e) {
                throw new ConfigurationError("Value " + value + " couldn't convert to compare with " + bound, e);
            }
        }
    }

    /** Accepts values whose whole text matches a regular expression. */
    class RegExVerifier implements Verifier {
        private final Pattern template;

        public RegExVerifier(String regex) {
            try {
                template = Pattern.compile(regex);
            }
            catch (PatternSyntaxException e) {
                throw new ConfigurationError("Malformed regular expression " + regex, e);
            }
        }

        @Override public void verify(Object value) {
            // The whole text has to match. A null value is checked as "null".
            if (!template.matcher(String.valueOf(value)).matches()) {
                throw new ConfigurationError("Value \"" + value + "\" doesn't match template " + template);
            }
        }
    }

    /**
     * The values of a set of settings, loaded from a properties file and
     * verified when the Support is made.
     */
    class Support<T extends Configurations> {
        private final Map<T, Object> values = new HashMap<>();

        /**
         * @param paramsWithDefaultNotRequiredInPropertiesFile whether a key that has a
         *          default may be missing from the file
         * @param allowUnusedKeys whether the file may hold keys no setting uses
         * @throws ConfigurationError when the file can't be read, a key is missing, a
         *          required value is empty, a value can't be converted or is refused by
         *          its verifier, or an unused key is found where none is allowed
         */
        public Support(T[] settings, File file, boolean paramsWithDefaultNotRequiredInPropertiesFile,
                       boolean allowUnusedKeys) {
            Properties properties = new Properties();
            try (Reader in = new FileReader(file)) {
                // FileReader decodes the file with the default charset.
                properties.load(in);
            }
            catch (IOException e) {
                throw new ConfigurationError("Couldn't read " + file, e);
            }

            for (T setting : settings) {
                String key = key(setting);
                // Each key is removed, not read, so the keys left afterwards are the unused ones.
                // A setting listed twice finds its key already gone.
                String text = (String) properties.remove(key);
                Object defaultValue = setting.defaultValue();

                // A key may be missing only when the setting has a default and the flag allows it.
                if (text == null && (defaultValue == null || !paramsWithDefaultNotRequiredInPropertiesFile)) {
                    throw new ConfigurationError("Required key (" + key + ") not found in " + file);
                }
                // A blank value also falls back to the default.
                if (text == null || text.trim().isEmpty()) {
                    if (defaultValue == null) {
                        throw new ConfigurationError("Required value for " + key + " not found.");
                    }
                    // The default goes through toString and the type's constructor, so an Integer
                    // default of 5 is rebuilt from "5".
                    text = defaultValue.toString();
                }

                Object value = convert(setting.type(), text.trim(), key);
                if (setting.getVerifier() != null) {
                    // The verifier sees the converted value, not the text.
                    setting.getVerifier().verify(value);
                }
                values.put(setting, value);
            }

            // This check must come after the loop, once every setting has removed its key.
            if (!allowUnusedKeys && !properties.isEmpty()) {
                throw new ConfigurationError("Found unused properties in " + file + ": " + properties.keySet());
            }
        }

        private static String key(Configurations setting) {
            // For example DB_HOST becomes "DB.HOST".
            return setting.name().replace('_', '.');
        }

        private static Object convert(Class<?> type, String text, String key) {
            try {
                return type.getConstructor(String.class).newInstance(text);
            }
            catch (InvocationTargetException e) {
                // The cause is the constructor's own exception, such as a NumberFormatException
                // from new Integer("x").
                throw new ConfigurationError("Caught " + e.getCause() + " converting " + key + "=" + text, e.getCause());
            }
            catch (ReflectiveOperationException e) {
                // This happens when the type has no public String constructor or can't be
                // instantiated.
                throw new ConfigurationError("Can't make a " + type.getName() + " for " + key, e);
            }
        }

        /**
         * These return null for a setting not loaded. A getter that doesn't fit the setting's type
         * throws ClassCastException.
         */
        public Object  value(T setting)         { return values.get(setting); }
        public String  stringValue(T setting)   { return (String)  value(setting); }
        public Integer intValue(T setting)      { return (Integer) value(setting); }
        public Long    longValue(T setting)     { return (Long)    value(setting); }
        public Double  doubleValue(T setting)   { return (Double)  value(setting); }
        public File    fileValue(T setting)     { return (File)    value(setting); }
        public URL     URLValue(T setting)      { return (URL)     value(setting); }
        public Boolean booleanValue(T setting)  { return (Boolean) value(setting); }

        /**
         * Writes a properties file with one key=value line a setting: its default, or
         * "0" for a Number type and "????" for any other where there is no default.
         */
        public static void createConfigFileUsingDefaults(Configurations[] settings, Writer out)
                throws IOException {
            for (Configurations setting : settings) {
                Object value = setting.defaultValue();
                if (value == null) {
                    // These placeholders are written only when a setting has no default.
                    value = Number.class.isAssignableFrom(setting.type()) ? "0" : "????";
                }
                // The value is written through toString, with no escaping.
                out.write(key(setting) + "=" + value + "\n");
            }
            // The writer is flushed, not closed, because the caller owns it.
            out.flush();
        }

        public static void createConfigFileUsingDefaults(Configurations[] settings, File file)
                throws IOException {
            // An existing file is overwritten.
            try (Writer out = new FileWriter(file)) {
                createConfigFileUsingDefaults(settings, out);
            }
        }
    }
}
