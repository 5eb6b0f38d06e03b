package com.melnelor.text;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Compiled regular expressions, cached so that each regex and flags
 * pair is compiled only once.
 */
public class Regex {

    /** How deeply {@link #nested(String, String, boolean)} lets openers and closers nest. */
    private static final int NESTING_DEPTH = 16;

    /**
     * The map is only touched inside the synchronized cache().
     */
    private static final Map<String, Handle> cache = new HashMap<>();

    /** A compiled regular expression. */
    public static class Handle {
        private final Pattern pattern;

        private Handle(Pattern pattern) {
            this.pattern = pattern;
        }

        public Pattern pattern()                        { return pattern; }
        public Matcher matcher(CharSequence input)      { return pattern.matcher(input); }
    }

    /** The handle for <code>regex</code> compiled with the Pattern <code>flags</code>. */
    public static synchronized Handle cache(String regex, int flags) {
        // The flags come first, so "0:a" and "32:a" are kept apart.
        String key = flags + ":" + regex;
        Handle handle = cache.get(key);
        if (handle == null) {
            handle = new Handle(Pattern.compile(regex, flags));
            cache.put(key, handle);
        }
        return handle;
    }

    /** A Matcher positioned at the first match, or null when there is none. */
    public static Matcher find(Handle handle, CharSequence input) {
        Matcher matcher = handle.matcher(input);
        // Callers must check for null before reading groups.
        return matcher.find() ? matcher : null;
    }

    public static Matcher matcher(Handle handle, CharSequence input) {
        return handle.matcher(input);
    }

    public static String replaceAll(Handle handle, CharSequence input, String replacement) {
        return handle.matcher(input).replaceAll(replacement);
    }

    public static Handle nested(String open, String close) {
        return nested(open, close, false);
    }

    /**
     * A handle that matches an opener (group 1), a body in which openers
     * and closers balance (group 2) and a closer (group 3). Openers and
     * closers are regular expressions; they may nest up to a fixed depth.
     *
     * @param spanLines whether the body may hold line terminators
     */
    public static Handle nested(String open, String close, boolean spanLines) {
        // This matches one character that starts neither an opener nor a closer. Without DOTALL,
        // '.' also refuses line terminators.
        String other = "(?:(?!" + open + "|" + close + ").)";
        String body = other + "*";
        for (int depth = 0; depth < NESTING_DEPTH; ++depth) {
            // Each pass allows one more level of nesting. Openers nested deeper than NESTING_DEPTH
            // inside the body are not matched.
            body = "(?:" + other + "|(?:" + open + ")" + body + "(?:" + close + "))*";
        }
        // Group numbers 1 to 3 hold only while open and close have no capturing groups of their
        // own.
        return cache("(" + open + ")(" + body + ")(" + close + ")", spanLines ? Pattern.DOTALL : 0);
    }
}
