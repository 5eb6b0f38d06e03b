package com.melnelor.XcodeDeMoronize;

import com.melnelor.text.Text;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * Reads source code from standard input and writes it to standard
 * output with its indentation expressed relative to the previous line.
 * Leading spaces beyond the previous line's indentation are kept,
 * each space of outdent is replaced by a backspace character, and
 * blank lines keep the previous line's indentation.
 * <p>
 * Tabs are expanded and trailing whitespace is removed from every line.
 */
public class XcodeDeMoronize {

    /**
     * A single shared instance, written once per column of outdent.
     */
    private static Text BACKSPACE = new Text("\010");

    public static void main(String[] args) throws Exception {

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        BufferedWriter out = new BufferedWriter(new OutputStreamWriter(System.out));

        deMoronize(in, out);
        out.flush();
    }

    public static void deMoronize(BufferedReader in, BufferedWriter out) throws IOException {
        String currentLine;

        int currentSpaceCount  = 0;
        int previousSpaceCount = 0;

        while ( (currentLine = in.readLine()) != null ) {
            Text t =  new Text(currentLine);
            t.trimTrailing();                   // Get rid of trailing whitespace
            // Tabs are expanded after trimming, so the leading-space count below also covers
            // indentation that was typed with tabs.
            t.detab();

            currentSpaceCount = countLeadingSpaces(t);
            if ( currentSpaceCount == t.length() ) {
                // line is completely blank -- retain indentation
                t.clear();
                // A blank line takes the previous indentation, so the next line is measured
                // against the last non-blank line and not against column zero.
                currentSpaceCount = previousSpaceCount;
            }
            else if ( previousSpaceCount > currentSpaceCount ) {
                // Runs previousSpaceCount - currentSpaceCount times; for example, going from 8 to
                // 4 writes 4 backspaces.
                for ( int i = previousSpaceCount - currentSpaceCount ;--i >= 0 ; ) {
                    BACKSPACE.write(out);
                }
                // The backspaces already express the outdent, so every leading space is dropped.
                t.delete(0, currentSpaceCount);
            }
            else {
                // Keeps only the spaces beyond the previous indentation. Going from 4 to 8 leaves
                // 4 spaces, and equal indentation leaves none.
                t.delete(0, previousSpaceCount);
            }


            t.writeln( out );
            previousSpaceCount = currentSpaceCount;
        }
    }

    private static int countLeadingSpaces( Text line ) {
        int i;
        for( i = 0  ;  i < line.length()  &&  line.charAt(i) == ' '  ;  ++i )
            ;
        return i;
    }
}
