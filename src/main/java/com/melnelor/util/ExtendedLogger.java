package com.melnelor.util;

import com.melnelor.text.Text;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * A log4j Logger that also takes printf-style messages. Each level has
 * three forms: (message), (format, args...) and (message, throwable).
 * The last is log4j's own form, unless the message holds a format
 * specifier: then the throwable is the format's argument. A Throwable
 * formatted into a message brings its stack trace.
 * <p>
 * The first getLogger() after {@link #reset()} configures log4j from
 * log4j.properties in {@link Places#CONFIG}'s directory or, where that
 * has none, from the class path.
 */
public class ExtendedLogger {

    /**
     * log4j takes this as the wrapper's class name and skips its frames, so reported locations are
     * this class's callers.
     */
    private static final String FQCN = ExtendedLogger.class.getName();
    private static final String CONFIGURATION = "log4j.properties";

    private static boolean configured;

    private final Logger logger;

    private ExtendedLogger(Logger logger) {
        this.logger = logger;
    }

    /** The logger of that name, the one log4j already has where there is one. */
    public static ExtendedLogger getLogger(String name) {
        configure();
        return new ExtendedLogger(Logger.getLogger(name));
    }

    public static ExtendedLogger getLogger(Class<?> c) {
        return getLogger(c.getName());
    }

    /** Makes the next getLogger() configure log4j again. */
    public static synchronized void reset() {
        configured = false;
    }

    private static synchronized void configure() {
        if (configured) {
            return;
        }
        // Set before configuring, so a configuration that throws is not tried again until reset().
        configured = true;

        File file = null;
        // directory() throws when CONFIG has no location or no directory exists there.
        try {
            file = new File(Places.CONFIG.directory(), CONFIGURATION);
        }
        catch (IllegalStateException noConfigDirectory) {
            // configured from the class path below
        }
        Object source;
        if (file != null && file.isFile()) {
            PropertyConfigurator.configure(file.getPath());
            source = file;
        }
        else {
            URL resource = ExtendedLogger.class.getResource("/" + CONFIGURATION);
            PropertyConfigurator.configure(resource);
            source = resource;
        }
        // Uses log4j's Logger directly, not getLogger(), so that getLogger() doesn't call
        // configure() again while it runs.
        Logger.getLogger(ExtendedLogger.class).info("Configured log4j from " + source);
    }

    private void log(Level level, String format, Object... args) {
        // Tested first so that disabled levels cost no stack-trace printing or formatting.
        if (logger.isEnabledFor(level)) {
            // A copy, so the caller's array keeps its Throwables.
            Object[] shown = args.clone();
            for (int i = 0; i < shown.length; ++i) {
                if (shown[i] instanceof Throwable) {
                    StringWriter trace = new StringWriter();
                    ((Throwable) shown[i]).printStackTrace(new PrintWriter(trace));
                    // The StringWriter's toString() is the trace text, which "%s" prints.
                    shown[i] = trace;
                }
            }
            // No throwable here; any trace is already in the message.
            logger.log(FQCN, level, String.format(format, shown), null);
        }
    }

    private void log(Level level, Object message, Throwable t) {
        // Java resolves error("Failed: %s", e) to this two-argument form, not the varargs one, so
        // the specifier check sends such calls to formatting with t as the only argument.
        if (message instanceof String && Text.FORMAT_SPECIFIER.matcher((String) message).find()) {
            log(level, (String) message, new Object[] {t});
        }
        else {
            logger.log(FQCN, level, message, t);
        }
    }

    /**
     * The message is not formatted, so a '%' in it is printed as is.
     */
    public void trace(Object message)                       { logger.log(FQCN, Level.TRACE, message, null); }
    public void trace(String format, Object... args)        { log(Level.TRACE, format, args); }
    public void trace(Object message, Throwable t)          { log(Level.TRACE, message, t); }

    public void debug(Object message)                       { logger.log(FQCN, Level.DEBUG, message, null); }
    public void debug(String format, Object... args)        { log(Level.DEBUG, format, args); }
    public void debug(Object message, Throwable t)          { log(Level.DEBUG, message, t); }

    public void info(Object message)                        { logger.log(FQCN, Level.INFO, message, null); }
    public void info(String format, Object... args)         { log(Level.INFO, format, args); }
    public void info(Object message, Throwable t)           { log(Level.INFO, message, t); }

    public void warn(Object message)                        { logger.log(FQCN, Level.WARN, message, null); }
    public void warn(String format, Object... args)         { log(Level.WARN, format, args); }
    public void warn(Object message, Throwable t)           { log(Level.WARN, message, t); }

    public void error(Object message)                       { logger.log(FQCN, Level.ERROR, message, null); }
    public void error(String format, Object... args)        { log(Level.ERROR, format, args); }
    public void error(Object message, Throwable t)          { log(Level.ERROR, message, t); }

    public void fatal(Object message)                       { logger.log(FQCN, Level.FATAL, message, null); }
    public void fatal(String format, Object... args)        { log(Level.FATAL, format, args); }
    public void fatal(Object message, Throwable t)          { log(Level.FATAL, message, t); }
}
