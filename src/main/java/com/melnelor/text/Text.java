package com.melnelor.text;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A mutable run of characters: a StringBuilder with most of String's
 * methods. Editing methods change the Text in place and return it, so
 * calls can be chained. Iterating over a Text gives its lines.
 */
public class Text implements CharSequence, Comparable<Object>, Iterable<String> {

    /** Supplies the replacement for each match of {@link Text#replaceAll(String, Replacer)}. */
    public interface Replacer {
        /**
         * The returned text is inserted literally; '$' and '\' are not read as group references.
         */
        String replace(Matcher m);
    }

    /** How {@link Text#mergeContinuationLines(Continuation)} recognizes a backslash-newline. */
    public enum Continuation {
        /** The backslash must be the last character before the newline. */
        STRICT("\\\\\\n"),
        /** Blanks may follow the backslash; they are removed with it. */
        RELAXED("\\\\\\h*\\n"),
        /** Like RELAXED, but the blanks on both sides of the join go too. */
        MERGE("\\h*\\\\\\h*\\n\\h*");

        private final String regex;

        Continuation(String regex) {
            this.regex = regex;
        }
    }

    /** Matches a format specifier, as java.util.Formatter reads one. */
    public static final Pattern FORMAT_SPECIFIER =
            Pattern.compile("%(\\d+\\$)?[-#+ 0,(<]*\\d*(\\.\\d+)?[tT]?[a-zA-Z%]");

    /**
     * Every edit goes through this builder. Editing methods build their result before they replace
     * its content.
     */
    private final StringBuilder buffer;

    /** The file this Text was read from, where export() writes back. */
    private File file;

    public Text() {
        buffer = new StringBuilder();
    }

    /** Holds the object's toString(). */
    public Text(Object content) {
        buffer = new StringBuilder(String.valueOf(content));
    }

    public Text(char[] chars) {
        buffer = new StringBuilder().append(chars);
    }

    public Text(char[] chars, int offset, int count) {
        buffer = new StringBuilder().append(chars, offset, count);
    }

    public Text(byte[] bytes) {
        // The bytes are decoded with the platform default charset.
        this(new String(bytes));
    }

    public Text(byte[] bytes, int offset, int count) {
        this(new String(bytes, offset, count));
    }

    public Text(byte[] bytes, String charsetName) throws UnsupportedEncodingException {
        this(new String(bytes, charsetName));
    }

    public Text(byte[] bytes, int offset, int count, String charsetName)
            throws UnsupportedEncodingException {
        this(new String(bytes, offset, count, charsetName));
    }

    /** Reads the file's content. The Text remembers the file for {@link #export()}. */
    public Text(File file) throws IOException {
        this(read(new FileInputStream(file)));
        // Only this constructor sets file. On any other Text, export() hands a null File to
        // FileWriter.
        this.file = file;
    }

    /** Reads the content found at the URL. */
    public Text(URL url) throws IOException {
        this(read(url.openStream()));
    }

    /**
     * Where <code>first</code> holds a format specifier, it is a format
     * for the items; otherwise it is the separator that joins them.
     * See {@link #concat(String, Object...)}.
     */
    public Text(String first, Object... items) {
        // The empty buffer has to exist before concat appends to it.
        this();
        concat(first, items);
    }

    private static String read(InputStream stream) throws IOException {
        // The stream is read with the default charset, and closing the reader closes the stream
        // too.
        try (Reader in = new InputStreamReader(stream)) {
            StringBuilder content = new StringBuilder();
            char[] chunk = new char[4096];
            for (int count; (count = in.read(chunk)) > 0; ) {
                content.append(chunk, 0, count);
            }
            return content.toString();
        }
    }

    //----------------------------------------------------------------------
    // Static methods

    public static Text[] toTextArray(String[] strings) {
        Text[] texts = new Text[strings.length];
        for (int i = 0; i < strings.length; ++i) {
            texts[i] = new Text(strings[i]);
        }
        return texts;
    }

    public static String[] toStringArray(Text[] texts) {
        String[] strings = new String[texts.length];
        for (int i = 0; i < texts.length; ++i) {
            strings[i] = texts[i].toString();
        }
        return strings;
    }

    public static Text copyValueOf(char[] chars)                        { return new Text(chars); }
    public static Text valueOf(char[] chars)                            { return new Text(chars); }
    public static Text valueOf(char[] chars, int offset, int count)     { return new Text(chars, offset, count); }
    public static Text valueOf(Object o)                                { return new Text(o); }
    /**
     * Ints and shorts take valueOf(long) by widening.
     */
    public static Text valueOf(char c)                                  { return new Text(String.valueOf(c)); }
    public static Text valueOf(long l)                                  { return new Text(String.valueOf(l)); }
    public static Text valueOf(float f)                                 { return new Text(String.valueOf(f)); }
    public static Text valueOf(double d)                                { return new Text(String.valueOf(d)); }

    /**
     * Pads the shorter of the two with <code>fill</code> to the length
     * of the longer.
     *
     * @return the common length
     */
    public static int makeStringsTheSameLength(Text a, Text b, char fill) {
        // Only the shorter one grows, because padTo never shortens.
        int length = Math.max(a.length(), b.length());
        a.padTo(length, fill);
        b.padTo(length, fill);
        return length;
    }

    //----------------------------------------------------------------------
    // CharSequence, Comparable, Iterable, Object

    @Override public int length()                                       { return buffer.length(); }
    @Override public char charAt(int index)                             { return buffer.charAt(index); }
    @Override public CharSequence subSequence(int start, int end)       { return buffer.subSequence(start, end); }
    @Override public String toString()                                  { return buffer.toString(); }

    @Override public int compareTo(Object o) {
        // Any object is compared by its text. A null compares as "null".
        return toString().compareTo(String.valueOf(o));
    }

    /** Iterates over the lines, without their terminators. */
    @Override public Iterator<String> iterator() {
        return lines().iterator();
    }

    /** True for a Text or a String holding the same characters. */
    @Override public boolean equals(Object o) {
        return (o instanceof Text || o instanceof String) && toString().equals(o.toString());
    }

    @Override public int hashCode() {
        // This matches the String hash, so a Text and an equal String hash alike.
        return toString().hashCode();
    }

    //----------------------------------------------------------------------
    // Reading and writing

    public void write(Writer out) throws IOException {
        out.write(toString());
    }

    public void writeln(Writer out) throws IOException {
        write(out);
        // The line always ends in '\n', whatever the platform.
        out.write('\n');
    }

    public void export(File target) throws IOException {
        // The target is truncated and written in the default charset.
        try (Writer out = new FileWriter(target)) {
            write(out);
        }
    }

    /** Writes the content back to the file it was read from. */
    public void export() throws IOException {
        export(file);
    }

    /** Appends the file's content. */
    public Text append(File source) throws IOException {
        return append(read(new FileInputStream(source)));
    }

    //----------------------------------------------------------------------
    // Building

    /**
     * Appends the items. Where <code>separator</code> holds a format
     * specifier it is used as a format for the items; otherwise it is
     * put between them (null puts nothing). A lone Collection stands for
     * its elements.
     */
    public Text concat(String separator, Object... items) {
        // When a specifier is found, the items are format arguments and no Collection is expanded.
        // For example "%d-%d" with 1, 2 gives "1-2", and ", " with 1, 2 gives "1, 2". "%%" counts
        // as a specifier too.
        if (separator != null && FORMAT_SPECIFIER.matcher(separator).find()) {
            return append(String.format(separator, items));
        }
        // Only a lone Collection is expanded; other items are appended through their toString.
        if (items.length == 1 && items[0] instanceof Collection) {
            items = ((Collection<?>) items[0]).toArray();
        }
        for (int i = 0; i < items.length; ++i) {
            if (i > 0 && separator != null) {
                // The separator goes only between items, never before the first or after the last.
                buffer.append(separator);
            }
            buffer.append(items[i]);
        }
        return this;
    }

    public Text append(Object o)                                        { buffer.append(o); return this; }
    public Text append(char[] chars)                                    { buffer.append(chars); return this; }
    public Text append(char[] chars, int offset, int count)             { buffer.append(chars, offset, count); return this; }
    public Text appendln(Object o)                                      { buffer.append(o).append('\n'); return this; }
    public Text appendf(String format, Object... args)                  { return append(String.format(format, args)); }

    public Text insert(int index, Object o)                             { buffer.insert(index, o); return this; }
    public Text insert(int index, char[] chars)                         { buffer.insert(index, chars); return this; }
    public Text insert(int index, char[] chars, int offset, int count)  { buffer.insert(index, chars, offset, count); return this; }

    public int  capacity()                                              { return buffer.capacity(); }
    public void ensureCapacity(int minimum)                             { buffer.ensureCapacity(minimum); }

    public Text clear() {
        buffer.setLength(0);
        return this;
    }

    //----------------------------------------------------------------------
    // Searching and comparing

    public int indexOf(String s)                                        { return buffer.indexOf(s); }
    public int indexOf(String s, int from)                              { return buffer.indexOf(s, from); }
    /**
     * StringBuilder has no char search, so each of these copies the content first.
     */
    public int indexOf(char c)                                          { return toString().indexOf(c); }
    public int indexOf(char c, int from)                                { return toString().indexOf(c, from); }
    public int lastIndexOf(String s)                                    { return buffer.lastIndexOf(s); }
    public int lastIndexOf(String s, int from)                          { return buffer.lastIndexOf(s, from); }
    public int lastIndexOf(char c)                                      { return toString().lastIndexOf(c); }
    public int lastIndexOf(char c, int from)                            { return toString().lastIndexOf(c, from); }

    public int compareToIgnoreCase(CharSequence s)                      { return toString().compareToIgnoreCase(s.toString()); }
    public boolean contentEquals(CharSequence s)                        { return toString().contentEquals(s); }
    public boolean equalsIgnoreCase(String s)                           { return toString().equalsIgnoreCase(s); }
    public boolean startsWith(String prefix)                            { return toString().startsWith(prefix); }
    public boolean startsWith(String prefix, int offset)                { return toString().startsWith(prefix, offset); }
    public boolean endsWith(String suffix)                              { return toString().endsWith(suffix); }
    public boolean matches(String regex)                                { return toString().matches(regex); }

    public boolean regionMatches(int offset, String other, int otherOffset, int length) {
        return toString().regionMatches(offset, other, otherOffset, length);
    }

    public boolean regionMatches(boolean ignoreCase, int offset, String other, int otherOffset, int length) {
        return toString().regionMatches(ignoreCase, offset, other, otherOffset, length);
    }

    //----------------------------------------------------------------------
    // Extracting

    public void getChars(int start, int end, char[] target, int targetStart) {
        buffer.getChars(start, end, target, targetStart);
    }

    public String substring(int start)                                  { return buffer.substring(start); }
    public String substring(int start, int end)                         { return buffer.substring(start, end); }
    public char[] toCharArray()                                         { return toString().toCharArray(); }
    public byte[] getBytes()                                            { return toString().getBytes(); }

    public byte[] getBytes(String charsetName) throws UnsupportedEncodingException {
        return toString().getBytes(charsetName);
    }

    public String[] split(String regex)                                 { return toString().split(regex); }
    public String[] split(String regex, int limit)                      { return toString().split(regex, limit); }
    public Text[] splitToText(String regex)                             { return toTextArray(split(regex)); }
    public Text[] splitToText(String regex, int limit)                  { return toTextArray(split(regex, limit)); }

    /** Cuts the content into chunks of <code>size</code>; the last holds the rest. */
    public Text[] splitIntoChunks(int size) {
        // This is a ceiling division: length 10 with size 4 gives chunks of 4, 4 and 2. An empty
        // Text gives one empty chunk. A size of 0 throws ArithmeticException.
        Text[] chunks = new Text[Math.max(1, (length() + size - 1) / size)];
        for (int i = 0; i < chunks.length; ++i) {
            // The last chunk stops at the end of the content.
            chunks[i] = new Text(buffer.substring(i * size, Math.min(length(), (i + 1) * size)));
        }
        return chunks;
    }

    /** The lines, without their terminators and with no empty line after a final newline. */
    public List<String> lines() {
        // The limit of -1 keeps trailing empty lines, so only the one after a final newline is
        // dropped. "a\n\n" gives ["a", ""], and an empty Text gives an empty list. A lone '\r' is
        // not a terminator.
        List<String> lines = new ArrayList<>(Arrays.asList(toString().split("\r?\n", -1)));
        if (lines.get(lines.size() - 1).isEmpty()) {
            lines.remove(lines.size() - 1);
        }
        return lines;
    }

    public Iterable<Character> characters() {
        List<Character> characters = new ArrayList<>();
        for (char c : toCharArray()) {
            characters.add(c);
        }
        return characters;
    }

    /** The content with each control character and backslash shown as an escape. */
    public String toDebugString() {
        StringBuilder shown = new StringBuilder();
        for (char c : toCharArray()) {
            // Characters are shown as three-digit octal escapes: a tab becomes "\011" and a
            // backslash "\134".
            if (c < ' ' || c == '\177' || c == '\\') {
                shown.append(String.format("\\%03o", (int) c));
            }
            else {
                shown.append(c);
            }
        }
        return shown.toString();
    }

    //----------------------------------------------------------------------
    // Editing in place

    public Text delete(int start, int end)                              { buffer.delete(start, end); return this; }
    public Text deleteCharAt(int index)                                 { buffer.deleteCharAt(index); return this; }
    public Text replace(int start, int end, String s)                   { buffer.replace(start, end, s); return this; }
    public Text reverse()                                               { buffer.reverse(); return this; }
    public void setCharAt(int index, char c)                            { buffer.setCharAt(index, c); }

    /** Swaps the whole content for <code>content</code>. */
    public Text replace(CharSequence content) {
        // The content is copied before the buffer is cleared, because it may be this Text or its
        // own buffer.
        String replacement = content.toString();
        buffer.setLength(0);
        buffer.append(replacement);
        return this;
    }

    public Text replace(char oldChar, char newChar)                     { return replace(toString().replace(oldChar, newChar)); }
    public Text toUpperCase()                                           { return replace(toString().toUpperCase()); }
    public Text toLowerCase()                                           { return replace(toString().toLowerCase()); }
    public Text toUpperCase(Locale locale)                              { return replace(toString().toUpperCase(locale)); }
    public Text toLowerCase(Locale locale)                              { return replace(toString().toLowerCase(locale)); }
    public Text trim()                                                  { return replace(toString().trim()); }

    /** Removes the trailing whitespace. */
    public Text trimTrailing() {
        int end = length();
        // Every character up to ' ' counts, control characters included.
        while (end > 0 && charAt(end - 1) <= ' ') {
            --end;
        }
        buffer.setLength(end);
        return this;
    }

    /** Replaces each match of <code>regex</code>, as Matcher.replaceAll does. */
    public Text replaceAll(String regex, CharSequence replacement) {
        // The regex is compiled on every call rather than taken from the Regex cache. The whole
        // result is built before the buffer is cleared.
        return replace(Pattern.compile(regex).matcher(buffer).replaceAll(replacement.toString()));
    }

    public Text replaceFirst(String regex, CharSequence replacement) {
        return replace(Pattern.compile(regex).matcher(buffer).replaceFirst(replacement.toString()));
    }

    /** Replaces each match of <code>regex</code> with what the replacer returns for it. */
    public Text replaceAll(String regex, Replacer replacer) {
        Matcher matcher = Pattern.compile(regex).matcher(buffer);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            // Quoting makes '$' and '\' in the replacer's result literal.
            matcher.appendReplacement(result, Matcher.quoteReplacement(replacer.replace(matcher)));
        }
        matcher.appendTail(result);
        return replace(result);
    }

    /** Puts <code>prefix</code> at the start of every line. */
    public Text indent(String prefix) {
        // In multiline mode '^' matches after each newline but not at the very end, so nothing is
        // added after a final newline. An empty Text becomes just the prefix.
        return replaceAll("(?m)^", Matcher.quoteReplacement(prefix));
    }

    /** Joins each backslash-newline continuation to the line that follows. */
    public Text mergeContinuationLines(Continuation continuation) {
        // Each match is removed whole. With MERGE, "a \\\n  b" becomes "ab".
        return replaceAll(continuation.regex, "");
    }

    /** Appends <code>fill</code> until the length is at least <code>length</code>. */
    public Text padTo(int length, char fill) {
        // A length at or below the current one does nothing.
        while (buffer.length() < length) {
            buffer.append(fill);
        }
        return this;
    }

    /** Expands tabs to stops every 4 columns, with spaces. */
    public Text detab() {
        return detab(4, ' ');
    }

    public Text detab(int tabSize, char fill) {
        return detab(tabSize, fill, null, null);
    }

    /**
     * Expands each tab with <code>fill</code> characters up to the next
     * stop, every <code>tabSize</code> columns. Text from a start marker
     * through its end marker is copied as it is and adds no columns.
     * The column restarts after each newline.
     */
    public Text detab(int tabSize, char fill, String startMarker, String endMarker) {
        String content = toString();
        StringBuilder result = new StringBuilder();
        int column = 0;

        for (int i = 0; i < content.length(); ) {
            if (startMarker != null && content.startsWith(startMarker, i)) {
                // A start marker needs a non-null end marker, or indexOf throws.
                int end = content.indexOf(endMarker, i + startMarker.length());
                // Without an end marker the rest of the content is copied. The copied run adds no
                // column, and a newline inside it doesn't reset the column.
                end = (end < 0) ? content.length() : end + endMarker.length();
                result.append(content, i, end);
                i = end;
                continue;
            }
            char c = content.charAt(i++);
            if (c == '\t') {
                // At least one fill is always added. With tabSize 4, column 1 gets 3 fills and
                // column 4 gets 4. A tabSize of 0 throws ArithmeticException.
                do {
                    result.append(fill);
                } while (++column % tabSize != 0);
            }
            else {
                result.append(c);
                // Columns count characters, not display width.
                column = (c == '\n') ? 0 : column + 1;
            }
        }
        return replace(result);
    }

    //----------------------------------------------------------------------
    // Alignment

    /**
     * Lines a number up on its decimal point in a field of
     * <code>width</code>, with <code>fractionDigits</code> places after
     * the point. The integer part is right-aligned before the point and
     * the rest left-aligned after it; <code>fill</code> fills the gaps.
     */
    public Text align(int width, int fractionDigits, char pointChar, char fill) {
        String content = toString();
        int point = content.indexOf(pointChar);
        if (point < 0) {
            point = content.length();
        }
        Text whole = new Text(content.substring(0, point));
        Text fraction = new Text(content.substring(point));
        // Reversing, padding and reversing back pads on the left. For "3.5" with width 8, 2
        // fraction digits and ' ', "3" becomes "    3" and ".5" becomes ".5 ", giving "    3.5 ".
        // Parts already too long are not cut.
        whole.reverse().padTo(width - fractionDigits - 1, fill).reverse();
        // With no point, the fraction part becomes fractionDigits + 1 fill characters.
        fraction.padTo(fractionDigits + 1, fill);
        return replace(whole.append(fraction));
    }

    public Text alignLeft(int width) {
        return padTo(width, ' ');
    }

    public Text alignRight(int width) {
        // The reverse-pad-reverse pads on the left.
        return reverse().padTo(width, ' ').reverse();
    }

    /** Centers the content; an odd space left over goes to the left. */
    public Text alignCenter(int width) {
        // "ab" at width 7 is right-aligned to 5 and then left-aligned to 7, giving "   ab  ".
        return alignRight((width + length() + 1) / 2).alignLeft(width);
    }
}
