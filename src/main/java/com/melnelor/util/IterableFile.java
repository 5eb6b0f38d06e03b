package com.melnelor.util;

import com.melnelor.text.Text;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collections;
import java.util.Iterator;

/**
 * A File that iterates over its lines. A file that doesn't exist has none.
 */
public class IterableFile extends File implements Iterable<String> {

    public IterableFile(String path) {
        super(path);
    }

    public IterableFile(File file) {
        // Only the path is kept, so a relative path stays relative.
        super(file.getPath());
    }

    @Override public Iterator<String> iterator() {
        // A missing file yields no lines rather than an error.
        if (!exists()) {
            return Collections.<String>emptyIterator();
        }
        try {
            return new Text(this).iterator();
        }
        catch (IOException e) {
            // iterator() cannot declare IOException, so it is wrapped.
            throw new UncheckedIOException(e);
        }
    }

    /** Replaces the file's content with <code>text</code>. */
    public void write(String text) throws IOException {
        new Text(text).export(this);
    }
}
