package com.melnelor.test;

import com.melnelor.text.Text;
import com.melnelor.util.StackTrace;

import org.junit.Assert;

public class TestUtil {
    /**
     * When debugging, it's hard to tell exactly which test you're looking
     * at. Calling id() as the first statement of a test method will print
     * a line with the method name in it, and the line that the id()
     * function was called from.
     */
    public static void id(String message)   {   doId(message);      }
    public static void id()                 {   doId("");           }

    private static void doId(String message) {
        try {
            // The exception only captures the stack. Frame 0 is doId, frame 1 is id, and frame 2
            // is the caller of id(). Calling doId from anywhere else would report the wrong frame.
            throw new Exception("xxxx");
        }
        catch( Exception e ) {
            StackTraceElement element = e.getStackTrace()[2];
            System.out.printf(
                    "\n________________________________  %s (%s: %d) %s\n"
                    , element.getMethodName()
                    , element.getFileName()
                    , element.getLineNumber()
                    , message
            );
        }
    }

    public static void breakpoint() {
    }

    /**
     * Assert that a string matches a regular expression
     *
     * @param regEx The regular expression to be matched
     * @param actual The string that we expect to match
     */
    public static void assertMatchesRegex(String regEx, String actual) {
        // String.matches must match the entire string, not a substring.
        if (!actual.matches(regEx)) {
            Assert.fail("Value [" + actual + "]\ndidn't match [" + regEx + "]");
        }
    }

    public static void assertMatchesRegex(Text regEx, Text actual) {
        assertMatchesRegex(regEx.toString(), actual.toString());
    }
    
    /**
     * Just like Assert.assertEquals(), but prints out an easily-readable diff
     * before the assertion fires.
     */
    public static void assertEquals(Object expected, Object actual) {
        // The diff is printed even when the two values are equal.
        String differences = printDiff(expected, actual);
        Assert.assertEquals(differences, expected, actual);
    }


    /**
     * Just like Assert.assertEquals(), but prints out an easily-readable diff
     * before the assertion fires.
     */
    public static void assertEquals(String message, Object expected, Object actual) {
        String differences = printDiff(expected, actual);
        Assert.assertEquals(message + "\n" + differences, expected, actual);
    }

    /**
     * Prints out an easily-readable diff (to stderr if there were
     * differences, otherwise to stdout), and returns the diff for use
     * in other contexts.
     */
    public static String /*diff*/ printDiff(Object expected, Object actual) {
        Text differences = new Text();

        boolean thereWereDifferences = showDiff(expected, actual, differences);
        if ( thereWereDifferences ) {
            // Differences go to stderr and matches go to stdout, so failures stand out in mixed
            // output.
            System.err.println( differences );
        }
        else {
            System.out.println( differences );
        }

        return differences.toString();
    }

    /**
     * This method compares two objects, storing in <tt>diff</tt> a
     * character-by-character display of the objects'
     * differences:
     * <blockquote><pre>
     * E->   <CENTER>
     * A->   <CENTER><CAPTION ALIGN="TOP>CSC120</CAPTION>
     * D->         ^^^^^^^^^^^^^^^
     * E-> Day  <TH>Topics
     * A-> Day  <TH>Topic
     * D->              ^
     * E-> 1     <TD><B>Class intro: structured programming</B>
     * A-> Dy  1 <TD><B>Class intro: structured programming</B>
     * D->    ^^^^^
     * </pre></blockquote>
     *
     * @param expectedObject The "true" value.
     * @param actualObject The value that should match <tt>expectedObject</tt>.
     * @param diff Resultant similarities, as described above, stored
     *             in a Text object.
     * @return <tt>true</tt> if differences were found.
     **/

    public static boolean showDiff( Object expectedObject, Object actualObject, Text diff) {
        Text diffs = new Text();
        boolean differencesFound = false;

        // Handles cases in which one or both of the arguments are null.

        if ( ( expectedObject == null ) && ( actualObject == null ) ) {
            // Two nulls count as equal, so the result is false.
            diff.appendln("E-> <null>");
            diff.appendln("A-> <null>");
            diff.appendln("D->"         );
            return false;
        }
        else if ( ( expectedObject != null ) && ( actualObject == null ) ) {
            diff.appendln("E-> " + expectedObject.toString()  );
            diff.appendln("A-> <null>"             );
            diff.appendln("D-> ***********"        );
            return true;
        }
        else if ( ( expectedObject == null ) && ( actualObject != null ) ) {
            diff.appendln("E-> <null>"                       );
            diff.appendln( "A-> " + actualObject.toString()  );
            diff.appendln("D-> ***********"                        );
            return true;
        }

        // Next, compare char-by-char.

        Text expected = new Text( expectedObject.toString() );
        Text actual   = new Text( actualObject.toString() );

        // Turns CR, LF and tab into the visible pairs \r, \n and \t, so that each value stays on
        // one display row. The \s pass must come last. Run first, it would turn all of those into
        // \s, and they could no longer be told apart.
        expected.replaceAll("\\r","\\\\r"  )
                .replaceAll("\\n","\\\\n"  )
                .replaceAll("\\t","\\\\t"  )
                .replaceAll("\\s", "\\\\s" );

        actual.replaceAll("\\r","\\\\r"    )
                .replaceAll("\\n","\\\\n"  )
                .replaceAll("\\t","\\\\t"  )
                .replaceAll("\\s", "\\\\s" );


        // The loop below indexes both values up to the returned length.
        int length = Text.makeStringsTheSameLength( expected, actual, ' ' );

        for( int i = 0; i < length; ++i ) {
            // A position is marked with ^ when the characters differ and with a space when they
            // match.
            if ( expected.charAt( i ) == actual.charAt( i ) ) {
                diffs.append(" ");
            }
            else {
                diffs.append("^");
                differencesFound = true;
            }
        }

        // Find the stack frame just above this one

        String callingMethod;
        // Walks up past every printDiff frame and then every assertEquals frame, so "From:" names
        // the test method. The order follows the call nesting: printDiff is called from inside
        // assertEquals.
        int levelsBack = 1;

        /* Skip over printDiff and assertEquals frames. */

        while( (callingMethod = StackTrace.callingMethod(true ,levelsBack)).endsWith("printDiff")  ) {
            ++levelsBack;
        }

        while( (callingMethod = StackTrace.callingMethod(true ,levelsBack)).endsWith("assertEquals")  ) {
            ++levelsBack;
        }

        // When we get here, callingMethod will be the calling method.

        diff.replace(
                "From:"
                + callingMethod
                + (differencesFound ? "  ****** DIFFERENCES ******\n" : "\n")
        );

        // Pad the end of the "diffs" object out so it's the same length
        // as the two arguments.

        diffs.padTo( actual.length(), '^' );

        // Now format the results, breaking each line into 200-character chunks.

        Text[] expectedChunks = new Text( expected ).splitIntoChunks( 200 );
        Text[] actualChunks   = new Text( actual   ).splitIntoChunks( 200 );
        Text[] diffChunks     = new Text( diffs    ).splitIntoChunks( 200 );

        // The actual and diff chunks are indexed by the expected chunk count, which relies on all
        // three values having been brought to the same length.
        for ( int i = 0; i < expectedChunks.length; ++i ) {
            diff.appendln( "E->" + expectedChunks[i]  );
            diff.appendln( "A->" + actualChunks[i]    );
            diff.appendln( "D->" + diffChunks[i]      );
            diff.appendln("");
        }

        return differencesFound;
    }
}
