/*
 * JUnit 4 tests that pin down the behaviour of Text, a mutable character sequence combining
 * StringBuffer-style editing, String-style queries, column alignment, tab expansion, line
 * splitting, list joining and file import and export. Each test method creates its own Text
 * values, so the methods do not depend on one another. Inside testText, however, many steps reuse
 * and mutate the same variable t, so an assertion often depends on the edits made before it.
 * testImportExport is the only test that touches the file system, through one temporary file that
 * it deletes at the end.
 */
package com.melnelor.tests;

import com.melnelor.text.Text;
import com.melnelor.util.Places;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;

import org.junit.Assert;
import org.junit.Test;

public class TextTest
     {
    @Test public void testText() throws Exception
        {//---------------------------------------------------------------------
         // constructors
         //
         Text t;

         // The no-argument constructor yields an empty sequence; the following constructors accept
         // buffers, char arrays, byte arrays and an optional charset name.
         t =  new Text();
         Assert.assertEquals( "init.1", "", t.toString() );

         t =  new Text( new StringBuffer("abc") );
         Assert.assertEquals( "init.2", "abc", t.toString() );

         t =  new Text( new char[]{ 'a', 'b', 'c' } );
         Assert.assertEquals( "init.3", "abc", t.toString() );

         // The offset and count pair (1, 3) skips the leading 'x' and takes exactly three
         // characters, matching the String(char[], int, int) convention.
         t =  new Text( new char[]{ 'x', 'a', 'b', 'c' }, 1, 3 );
         Assert.assertEquals( "init.4", "abc", t.toString() );

         t =  new Text( new byte[]{ 'a', 'b', 'c' } );
         Assert.assertEquals( "init.5", "abc", t.toString() );

         t =  new Text( new byte[]{ 'x', 'a', 'b', 'c' }, 1, 3 );
         Assert.assertEquals( "init.6", "abc", t.toString() );

         // Copy construction from another Text reproduces its content.
         t =  new Text( new Text("x") ); // constructor
         Assert.assertEquals( "init.7", "x", t.toString() );

         t =  new Text( "Test" ); // Text not String
         Assert.assertEquals
                  ( "init.8", "Test", t.toString() );

         t =  new Text( new byte[]{ 'a', 'b', 'c' }, "US-ASCII" );
         Assert.assertEquals( "init.9", "abc", t.toString() );

         t =  new Text( new byte[]{ 'x', 'a', 'b', 'c' }, 1, 3, "US-ASCII" );
         Assert.assertEquals( "init.a", "abc", t.toString() );

         //---------------------------------------------------------------------
         // import, export...
         //
         t =	new Text( "Test" ); // Text not String
         Writer s = new StringWriter();

         // writeln emits the content followed by a newline, while write emits the content alone,
         // as the next assertion shows.
         t.writeln( s );
         Assert.assertEquals( "Test\n", s.toString() );

         s = new StringWriter();
         t.write( s );
         Assert.assertEquals( "Test", s.toString() );

        //---------------------------------------------------------------------
        // align() and friends
        //
        Assert.assertEquals( "align.1", "+1.2+", new Text("1.2" ) .align(5, 2, '.', '+').toString() );
        // align(5, 2, '.', '+') lays text out in 5 columns with 2 columns after the '.', which
        // puts the point in column 2. For "1.2", the integer part "1" is right-aligned in two
        // columns as "+1", then comes '.', then "2" is left-aligned as "2+". Input with no point,
        // such as "1", fills the point column with the pad character as well, giving "+1+++".
        Assert.assertEquals( "align.2", "++.23", new Text(".23" ) .align(5, 2, '.', '+').toString() );
        Assert.assertEquals( "align.3", "12.3+", new Text("12.3") .align(5, 2, '.', '+').toString() );
        Assert.assertEquals( "align.4", "+2.34", new Text("2.34") .align(5, 2, '.', '+').toString() );
        Assert.assertEquals( "align.5", "12.34", new Text("12.34").align(5, 2, '.', '+').toString() );
        Assert.assertEquals( "align.6", "+1+++", new Text("1" )   .align(5, 2, '.', '+').toString() );
        Assert.assertEquals( "align.7", "+1.++", new Text("1." )  .align(5, 2, '.', '+').toString() );

        // alignLeft pads on the right with spaces up to the width; text already at the width is
        // unchanged, and empty text becomes five spaces.
        Assert.assertEquals( "align.8", "01234", new Text("01234").alignLeft(5).toString() );
        Assert.assertEquals( "align.9", "     ", new Text("")     .alignLeft(5).toString() );
        Assert.assertEquals( "align.a", "X    ", new Text("X")    .alignLeft(5).toString() );

        // alignRight is the mirror case and pads on the left.
        Assert.assertEquals( "align.b", "01234", new Text("01234").alignRight(5).toString() );
        Assert.assertEquals( "align.c", "    X", new Text("X")    .alignRight(5).toString() );

        // alignCenter splits the padding. For "XX" in width 5 there are three spare columns: two
        // go on the left and one on the right, so an odd spare column lands on the left.
        Assert.assertEquals( "align.d", "  X  ", new Text("X").alignCenter(5).toString() );
        Assert.assertEquals( "align.e", "  XX ", new Text("XX").alignCenter(5).toString() );
        Assert.assertEquals( "align.f", "XXXXX", new Text("XXXXX").alignCenter(5).toString() );

        //---------------------------------------------------------------------
        // static methods
        //
        String[] testdata = { "a", "b" };

        // toTextArray and toStringArray convert element by element and keep both order and length.
        Text[]  textarray   = Text.toTextArray  (testdata);
        Assert.assertEquals( "array.1", "a", textarray[0].toString() );
        Assert.assertEquals( "array.2", "b", textarray[1].toString() );
        Assert.assertEquals( "array.3",  2,  textarray.length        );

        String  stringarray[] = Text.toStringArray(textarray);
        Assert.assertEquals( "array.4", "a", stringarray[0]  );
        Assert.assertEquals( "array.5", "b", stringarray[1]  );
        Assert.assertEquals( "array.6",  2,  stringarray.length      );

        // The static factories mirror those of String; 1.23f and 1.23d both render as "1.23".
        t = Text.copyValueOf (new char[] { 'a', 'b', 'c' } );
        Assert.assertEquals( "valueOf.1", "abc", t.toString() );

        t = Text.valueOf(new char[] { 'x', 'a', 'b', 'c' }, 1, 3);
        Assert.assertEquals( "valueOf.2", "abc", t.toString() );

        t = Text.valueOf( new char[] { 'a', 'b', 'c'} );
        Assert.assertEquals( "valueOf.3", "abc", t.toString() );

        t = Text.valueOf( "abc" );
        Assert.assertEquals( "valueOf.4", "abc", t.toString() );

        t = Text.valueOf( true );
        Assert.assertEquals( "valueOf.5", "true", t.toString() );

        t = Text.valueOf( 'x' );
        Assert.assertEquals( "valueOf.6", "x", t.toString() );

        t = Text.valueOf( 123 );
        Assert.assertEquals( "valueOf.7", "123", t.toString() );

        t = Text.valueOf( 123L );
        Assert.assertEquals( "valueOf.8", "123", t.toString() );

        t = Text.valueOf( 1.23f );
        Assert.assertEquals( "valueOf.9", "1.23", t.toString() );

        t = Text.valueOf( 1.23d );
        Assert.assertEquals( "valueOf.a", "1.23", t.toString() );

        //---------------------------------------------------------------------
        // append, insert, capacity, ensureCapacity, length
        //

        t.clear();
        // t still holds the valueOf result, so it is cleared first. Any Object is appended through
        // its toString.
        t.append( new Object() { public String toString(){ return "x"; } } );
        t.append( "y" );
        t.append( new StringBuffer("z") );
        t.append( 'a' );
        t.append( new char[] {'b'} );
        // Offset 1 and length 1 take only 'c' from the array.
        t.append( new char[] {'x',  'c'}, 1, 1 );
        t.append( new Text("d") ); // special
        // appendln adds its argument and then a newline, which is why the expected text has "e\n"
        // in the middle.
        t.appendln("e" ); // special
        t.append( true );
        // The double 1.2 and float 3.4 append as "1.2" and "3.4", so the tail of the expected
        // value reads "true1.23.456".
        t.append( 1.2 );
        t.append( (float) 3.4 );
        t.append( 5 );
        t.append( (long)6 );
        Assert.assertEquals(
                "append.1", "xyzabcde\ntrue1.23.456", t.toString());

        // Index 2 lies between "->" and "<-".
        t = new Text( "-><-" ); // indexes  0, 1, 2
        t.insert( 2, '|' );     // indexes -^  ^-
        Assert.assertEquals( "insert.1", "->|<-", t.toString() );
        // Every insert at index 2 pushes earlier insertions to the right, so the characters end up
        // in reverse order of insertion: inserting a, b, c, d in turn gives "dcba|".
        t.insert( 2, new char[] {'a'}, 0, 1  );
        t.insert( 2, "b"  ); // special
        t.insert( 2, new char[] {'c'}  );
        t.insert( 2, new Object(){public String toString(){ return "d"; }});
        Assert.assertEquals( "insert.2", "->dcba|<-", t.toString());
        t.insert( 2, true                );
        t.insert( 2, 1.2                 );
        t.insert( 2, (float)3.4          );
        t.insert( 2, 5                   );
        t.insert( 2, (long)6             );
        Assert.assertEquals(
            "insert.3", "->653.41.2truedcba|<-", t.toString());

        // The capacity starts below 1024 and rises to at least that after ensureCapacity(8192).
        // The comparison is made against a double.
        Assert.assertEquals( "capacity.1", false, t.capacity() >= 1024.8 );
        t.ensureCapacity( 8192 );
        Assert.assertEquals( "capacity.2", true,  t.capacity() >= 1024.8 );

        t = new Text("1234");
        Assert.assertEquals( "length", 4, t.length() );

        //---------------------------------------------------------------------
        //  charAt, delete, deleteCharAt, getChars, indexOf, lastIndexOf,
        //  replace, reverse, subSequence, substring, setCharAt
        //
        t = new Text("abcdefghijkl");

        Assert.assertEquals( "charAt", 'b', t.charAt(1) );

        // delete(0,2) removes the end-exclusive range "ab" in place, and deleteCharAt(0) then
        // removes 'c' from the shortened value. The indexOf checks therefore run against
        // "defghijkl".
        Assert.assertEquals( "delete.1",
                             "cdefghijkl",  t.delete(0,2).toString() );
        Assert.assertEquals( "delete.2",
                             "defghijkl",   t.deleteCharAt(0).toString() );


        // In "defghijkl", 'h' sits at index 4 (d0 e1 f2 g3 h4), and every forward and backward
        // search below finds that single occurrence.
        Assert.assertEquals("indexOf.1",  4, t.indexOf("hij" ) );
        Assert.assertEquals("indexOf.2",  4, t.indexOf("hij", 0 ) );
        Assert.assertEquals("indexOf.3",  4, t.indexOf('h' ) );
        Assert.assertEquals("indexOf.4",  4, t.indexOf('h', 0 ) );

        // lastIndexOf searches backward from t.length(), which is 9, past the end of the content.
        Assert.assertEquals("indexOf.5",  4,
                            t.lastIndexOf("h", t.length()) );

        Assert.assertEquals("indexOf.6",  4,
                            t.lastIndexOf("h" ) );

        Assert.assertEquals("indexOf.7",  4,
                            t.lastIndexOf('h', t.length()) );

        Assert.assertEquals("indexOf.8",  4,
                            t.lastIndexOf('h' ) );



        t = new Text(".bc.");
        char[] ch = new char[10];
        // getChars copies the end-exclusive range 1..3, that is 'b' and 'c', into ch starting at
        // index 0.
        t.getChars( 1, 3, ch, 0 );
        Assert.assertEquals( "getChars.1", 'b', ch[0] );
        Assert.assertEquals( "getChars.2", 'c', ch[1] );

        // replace(1, 3, "ab") overwrites the range "bc", while the one-argument replace("cd")
        // replaces the entire content.
        Assert.assertEquals( "replace.1",
                ".ab.",     t.replace(1, 3, "ab").toString());
        Assert.assertEquals( "replace.2",
                "cd",       t.replace("cd").toString());

        Assert.assertEquals( "sequence.1",
                "cd", t.subSequence( 0,2).toString());

        // substring returns a separate value and leaves t as "cd". Otherwise substring(1,2) on the
        // next line would run against "d" and fail.
        Assert.assertEquals( "substring.1",
                "d", t.substring(1).toString());
        Assert.assertEquals( "substring.2", "d",
                                        t.substring(1,2).toString());

        // reverse works in place, which is why setCharAt then acts on "dc" and produces "dd".
        Assert.assertEquals( "reverse.1", "dc", t.reverse().toString());

        t.setCharAt   (1, 'd');
        Assert.assertEquals( "setCharAt", "dd", t.toString() );

        //---------------------------------------------------------------------
        //  compareTo
        //
        int result;

        // compareTo accepts a String, a Text and a plain Object, and returns 0 for equal content
        // in each case.
        result = t.compareTo("dd");
        Assert.assertEquals( "compareTo.1", 0, result);

        result = t.compareTo( (Object)new Text("dd")  );
        Assert.assertEquals( "compareTo.2", 0, result);

        result = t.compareTo("dd");
        Assert.assertEquals( "compareTo.3", 0, result);

        result = t.compareTo( new Text("dd") );
        Assert.assertEquals( "compareTo.4", 0, result);

        // compareToIgnoreCase treats "DD" as equal to "dd", for both String and Text arguments.
        result =          t.compareToIgnoreCase("DD");
        Assert.assertEquals( "compareTo.5", 0, result);

        result =          t.compareToIgnoreCase( new Text("DD")  );
        Assert.assertEquals( "compareTo.6", 0, result);

        //---------------------------------------------------------------------
        // append, contentEquals, endsWith, startsWith, equals, getBytes,
        // toUpperCase, toLowerCase, matches(), regionMatches
        //
        t.clear();
        t = new Text("ab");

        // append changes t itself, so the checks that follow see "abcd".
        Assert.assertEquals( "append.1",
            "abcd", t.append("cd").toString());

        Assert.assertEquals( "content",   true,
                             t.contentEquals(new StringBuffer("abcd")));

        Assert.assertEquals( "endsWith",   true, t.endsWith("cd"));

        Assert.assertEquals( "startsWith.1", true, t.startsWith("ab"));

        // The offset form of startsWith tests for "cd" beginning at index 2.
        Assert.assertEquals( "startsWith.2", true, t.startsWith("cd",2));

        // equals accepts a String as well as another Text.
        Assert.assertEquals( "equals",   true, t.equals("abcd"));

        Assert.assertEquals( "equals",   true, t.equalsIgnoreCase("ABCD"));

        Assert.assertEquals( "equals",   true, t.equals(new Text("abcd")));

        byte[] b = t.getBytes();
                Assert.assertEquals( "getBytes.1", 'b', b[1] );

        // With the charset named explicitly, each ASCII character maps to one byte, so index 1
        // holds 'b'.
        b = t.getBytes("US-ASCII");
                Assert.assertEquals( "getBytes.2", 'b', b[1] );

        Assert.assertEquals( "toUpperCase.1", "ABCD", t.toUpperCase().toString() );
        Assert.assertEquals( "toLowerCase.1", "abcd", t.toLowerCase().toString() );

        Assert.assertEquals( "toUpperCase.2", "ABCD", t.toUpperCase( new Locale("en")).toString() );
        Assert.assertEquals( "toLowerCase.2", "abcd", t.toLowerCase( new Locale("en")).toString() );

        // matches tests the whole content against the regular expression; "[a-d]{0,4}" accepts
        // "abcd" because its length is exactly 4.
        Assert.assertEquals("matches.1",
                     true, t.matches("[a-d]{0,4}"));

        // regionMatches compares 2 characters from offset 2 of t with 2 characters from offset 2
        // of "abcd", so "cd" is compared with "cd". The leading boolean selects case-insensitive
        // comparison.
        Assert.assertEquals("matches.2",
                     true, t.regionMatches(true, 2, "abcd", 2, 2));

        Assert.assertEquals("matches.3",
                     true, t.regionMatches(   2, "abcd", 2, 2));

        //---------------------------------------------------------------
        //  split()
        //---------------------------------------------------------------
        t = new Text("a,b;c");
        String[]  result2;

        // split follows String.split: the character class breaks at both ',' and ';'. With limit 2
        // it stops after the first separator, leaving "b;c" intact.
        result2 = t.split("[,;]");

        Assert.assertEquals( "split.1", "a", result2[0]);
        Assert.assertEquals( "split.2", "b", result2[1]);
        Assert.assertEquals( "split.3", "c", result2[2]);

        result2 = t.split("[,;]",2);

        Assert.assertEquals( "split.4", 2, result2.length);
        Assert.assertEquals( "split.5", "a", result2[0]);
        Assert.assertEquals( "split.6", "b;c", result2[1]);

        t = new Text("a,b;c");
        Text[]    result3;

        // splitToText behaves the same way but returns Text elements.
        result3 = t.splitToText("[,;]");

        Assert.assertEquals( "split.7", "a", result3[0].toString() );
        Assert.assertEquals( "split.8", "b", result3[1].toString() );
        Assert.assertEquals( "split.9", "c", result3[2].toString() );

        result3 = t.splitToText("[,;]",2);

        Assert.assertEquals( "split.a", 2, result3.length);
        Assert.assertEquals( "split.b", "a", result3[0].toString());
        Assert.assertEquals( "split.c", "b;c", result3[1].toString());

        //---------------------------------------------------------------
        // toCharArray
        //---------------------------------------------------------------
        ch = t.toCharArray();
        // In "a,b;c", index 4 holds 'c'.
        Assert.assertEquals( "toCharArray", 'c', ch[4] );

        //---------------------------------------------------------------
        // trim
        //---------------------------------------------------------------
        t = new Text(" zzz ");
        // trim removes whitespace from both ends.
        Assert.assertEquals( "trim.1", "zzz", t.trim().toString() );

        //---------------------------------------------------------------
        // trimTrailing
        //---------------------------------------------------------------
        t = new Text("  zzz   ");
        // trimTrailing strips only the trailing spaces and keeps the leading ones; a line made
        // only of spaces becomes empty.
        Assert.assertEquals("trimTrailing.1", "  zzz", t.trimTrailing().toString() );

        // Trim a line that contains nothing but spaces.

        t = new Text("   ");
        Assert.assertEquals("trimTrailing.2", "", t.trimTrailing().toString() );

        //---------------------------------------------------------------
        // last and class-specific additions
        //---------------------------------------------------------------
        t = new Text("_xxx_");

        // These calls chain on the same t. replace(char, char) changes every 'x', replaceAll swaps
        // every 'y' for 'z', and replaceFirst changes only the '_' at index 0.
        Assert.assertEquals("replace.1", "_yyy_",   t.replace('x','y').toString());
        Assert.assertEquals("replace.2", "_zzz_",   t.replaceAll("y", "z").toString());
        Assert.assertEquals("replace.3", " zzz_",   t.replaceFirst("_"," ").toString());

        t = new Text("abc abc abc");
        // The range 4..7 covers the second "abc". The case-sensitive pattern "ab" then matches
        // first at index 0, and replaceAll("c", ...) changes only the lowercase 'c' left at
        // indexes 2 and 10.
        Assert.assertEquals("replace.4", "abc ABC abc",   t.replace(4, 7, "ABC").toString());
        Assert.assertEquals("replace.5", "ABc ABC abc",   t.replaceFirst( "ab", new Text("AB" )).toString());
        Assert.assertEquals("replace.6", "ABC ABC abC",   t.replaceAll( "c", new Text("C")).toString());

        // replace with a single argument replaces the whole content, whether that argument is a
        // Text or a String.
        Assert.assertEquals("replace.7", "x",   t.replace( new Text("x")).toString());
        Assert.assertEquals("replace.8", "y",   t.replace( "y").toString());
        }

        /**
         * The constructor joins the remaining arguments with the first one as separator. indent
         * then puts "|." in front of every line, including the first.
         */
        @Test public void indent()
            { Text    test    = new Text( "\n", "one", "two", "three" );
              Text    result  = new Text( "\n", "|.one", "|.two","|.three" );

              Assert.assertEquals( result, test.indent("|.") );
            }

        /**
         * The Replacer callback runs once per regex match, receives the Matcher, and its return
         * value is used in place of the match. Here all four "fish" matches become "cat", and test
         * is changed in place.
         */
        @Test public void replaceAllWithReplacer()
            { Text    test   = new Text("One fish, two fish, red fish, blue fish.");
              Text    result = new Text("One cat, two cat, red cat, blue cat.");

              test.replaceAll( "fish", new Text.Replacer()
                { public String replace(Matcher m)
                    { Assert.assertEquals( "fish", m.group() );
                      return "cat";
                    }
                });
                Assert.assertEquals(result, test);
            }

        /**
         * characters() supports the enhanced for loop over chars; the switch checks the first two
         * positions against 'a' and 'b'.
         */
        @Test public void characterIteration()
            { Text t = new Text("ab");

              int recLine = 0;

              for( char c : t.characters() )
              switch( ++recLine )
              {   case 1: Assert.assertEquals( 'a', c ); break;
                  case 2: Assert.assertEquals( 'b', c ); break;
                  default:return;  // terminate for loop
              }
            }

       @Test public void formattingConstructor()
           { Assert.assertEquals( "x"  , new Text("x").toString() );
             // With "x%s" the first argument acts as a format pattern, giving "xy". An empty or
             // null first argument joins the rest with nothing between them.
             Assert.assertEquals( "xy", new Text("x%s", "y").toString() );
             Assert.assertEquals( "xy", new Text("" , "x", "y").toString() );

             Assert.assertEquals
                 ( "xy", new Text(null, new Object[]{"x", "y"}).toString() );
           }

       /** Tests all with single tab characters */
       @Test public void detab()
           { Text   test;

             // Tab stops fall every 4 columns and the padding uses '.'. "1" needs 3 dots to reach
             // column 4, "22" needs 2 and "333" needs 1. "4444" already sits on a stop, so its tab
             // becomes a full 4 dots.
             test = new Text("1\t22\t333\t4444\t5");

             Assert.assertEquals( "detab.1", "1...22..333.4444....5", test.detab(4, '.').toString() );

             test = new Text("12\t34\n5\t6\n\t7");

             // The column count restarts after each newline, so a tab at the start of a line
             // expands to four dots.
             Assert.assertEquals( "detab.2", "12..34\n5...6\n....7", test.detab(4, '.').toString() );

             // Test with the "don't detab me bro" markers in effect.

             test = new Text("\n12!!\t34\n5\t6\n\t7");

             // Text from the start marker through the end marker is copied but not counted as
             // columns. "12!!" therefore counts as 2 columns and its tab expands to 2 dots.
             Assert.assertEquals( "detab.3", "\n12!!..34\n5...6\n....7",
                                  test.detab(4, '.', "!", "!").toString() );

             test = new Text("\n12!_!\t34\n5\t6\n\t7");

             // Characters between the markers, such as "_", are also left out of the column count.
             Assert.assertEquals( "detab.4", "\n12!_!..34\n5...6\n....7",
                                  test.detab(4, '.', "!", "!").toString() );

             test = new Text("\n12!<_>!\t34\n5\t6\n\t7");

             // Markers can be several characters long; "!<_>!" still counts as 0 columns, so only
             // "12" sets the padding.
             Assert.assertEquals( "detab.5", "\n12!<_>!..34\n5...6\n....7",
                                  test.detab(4, '.', "!<", ">!").toString() );


             test = new Text("\n12!<>!\t34\n5\t6\n\t7");

             // An empty marked region also adds no columns.
             Assert.assertEquals( "detab.6", "\n12!<>!..34\n5...6\n....7",
                                  test.detab(4, '.', "!<", ">!").toString() );
           }

       @Test public void listCreation()
           { class Flintstone { @Override public String toString(){ return "Fred"; } }
             // Objects that are not strings are joined through their toString, so fred contributes
             // "Fred".
             Flintstone fred = new Flintstone();

             Text        t;

             t = new Text();
             // concat joins its parts with the separator "|" and appends the result to the empty
             // t.
             t.concat( "|", "a", new Text("b") );
             Assert.assertEquals( "a|b", t.toString() );

             // A single part gets no separator.
             t = new Text( "|", "a" );
             Assert.assertEquals( "a", t.toString() );

             t = new Text( "|", "a", "b" );
             Assert.assertEquals( "a|b", t.toString() );

             t = new Text( null, "a", "b" );
             Assert.assertEquals( "ab", t.toString() );

             // The cast makes the String array itself the variable-length argument list, so its
             // elements are joined and give "ab".
             t = new Text( null, (Object[])new String [] {"a", "b"} );
             Assert.assertEquals( "ab", t.toString() );

             t = new Text( null, fred,  "x"  );
             Assert.assertEquals( "Fredx", t.toString() );
           }

       @Test public void testIterator()
        { Text    t    = new Text("1\n2\n"); // two lines
          int     recLine  = 0;

          for( String line : t )
          { Assert.assertEquals( new Integer(++recLine).toString(), line );
          }

          Assert.assertEquals( 2, recLine );
         }

       @Test public void testImportExport() throws IllegalStateException, IOException
        {
        File target = Places.TMP.temporaryFile("testExport", ".tmp");

        {	Text w1 = new Text( "hello\n" );
            // export writes the content to the file; constructing from a File, from a file: URL,
            // or appending a File all read it back as equal content.
            w1.export( target );
            Text w2 = new Text( target );					// Construct from File
            Assert.assertTrue( "construction from File", w1.equals(w2) );

        	w2 = new Text( new URL( "file:" + target.getAbsolutePath() ) ); // construction from URL

	        Assert.assertTrue( "construction from URL", w1.equals(w2) );

             w2 = new Text();
             w2.append( target );     // append from File
             Assert.assertTrue( "import using append", w1.equals(w2) );
        }

        {	Text w1 = new Text( "x" );
            w1.export( target );				// create
            Text w2 = new Text( target );		//  x
                 w2.append("y");				//  xy
                 // export with no argument writes to the file that w2 was read from, so re-reading
                 // it gives "xy".
                 w2.export();					// write to same file
            w2 = new Text( target );
            Assert.assertEquals( "default export", "xy", w2.toString() );
        }

        // The temporary file is removed once both blocks have run.
        target.delete();
        }

        @Test public void testPrintf()
			{ Text    t = new Text();

			  // appendf formats its arguments printf-style and appends the result.
			  t.appendf("=%d%d=", 1, 2);
	          Assert.assertEquals("=12=", t.toString());
			}

        @Test public void linesAndCollectionConstructor()
            { List<Number>  example  = new ArrayList<Number>();
              example.add( 1 );
              example.add( 2 );

// A.    Check the inclusion of a Collection in the variable-length
// argument list of the constructor

             Text t0 = new Text( "\n", example );
             Assert.assertEquals( "1\n2", t0.toString() );

// B.    Check the lines() method

             List<String> c = t0.lines();

             Assert.assertTrue( c.size() == 2 );
             Assert.assertEquals( "1", c.get(0) );
             Assert.assertEquals( "2", c.get(1) );
            }

       @Test public void variableLengthArgConstructorWithStrings()
           { Text t0 = new Text( "\n", "1", "2" );
             Assert.assertEquals( "1\n2", t0.toString() );
           }

       @Test public void variableLengthArgConstructorWithStringsAndCollections()
           { List<Number>  example  = new ArrayList<Number>();
             example.add( 1 );
             example.add( 2 );

             // When a Collection is mixed with other arguments, it is inserted whole through its
             // toString as "[1, 2]" and is not expanded.
             Text t0 = new Text( ".", "(", example, ")" );
             Assert.assertEquals( "(.[1, 2].)", t0.toString() );
           }

        @Test public void padTo()
        	{ Text	s1 = new Text("a");

        	  // padTo appends '.' until the length reaches 3. A second call at that length adds
        	  // nothing, whatever the pad character.
        	  s1.padTo( 3, '.' );
        	  Assert.assertEquals( 3, s1.length() );
        	  Assert.assertEquals( s1, new Text("a..") );
        	  s1.padTo( 3, 'x' );	// no change
        	  Assert.assertEquals( 3, s1.length() );
        	  Assert.assertEquals( s1, new Text("a..") );
			}

        @Test public void makeStringsTheSameLength()
        	{ Text	s1 = new Text("a");
        	  Text	s2 = new Text("xy" );

        	  // Only the shorter value is padded, up to the length of the longer one; s2 stays
        	  // "xy".
        	  Text.makeStringsTheSameLength( s1, s2, '.' );

        	  Assert.assertEquals( 2, s1.length() );
        	  Assert.assertEquals( 2, s2.length() );

        	  Assert.assertEquals( s1, new Text("a." ) );
        	  Assert.assertEquals( s2, new Text("xy") );
        	}

		/** Test the splitIntoChunks method */
		@Test public void splitIntoChunks()
			{ Text	in = new Text("123456");

			  // Chunks take 4 characters each, so 6 characters give "1234" and a shorter remainder
			  // "56". A chunk size that divides the length evenly gives equal chunks, and a size
			  // larger than the length gives one chunk.
			  Text[]	result = in.splitIntoChunks(4);
			  Assert.assertEquals(2, result.length );
			  // This compares a Text with a String. It relies on Text.equals accepting a String,
			  // as the "equals" checks in testText() show.
			  Assert.assertEquals( result[0], "1234" );
			  Assert.assertEquals( result[1], "56"   );

              result = in.splitIntoChunks(3);
              Assert.assertEquals(2, result.length );
              Assert.assertEquals( result[0], "123" );
              Assert.assertEquals( result[1], "456"   );

              in = new Text( "1" );
              result = in.splitIntoChunks( 1 );
              Assert.assertEquals(1, result.length );
              Assert.assertEquals( result[0], "1" );

              in = new Text( "1" );
              result = in.splitIntoChunks( 10 );
              Assert.assertEquals(1, result.length );
              Assert.assertEquals( result[0], "1" );
			}

		/** Test mergeContinuationLines */
		@Test public void continuationLines()
			{ 	Text actual;

				// In the strict input the backslash is directly followed by the newline; in the
				// relaxed input a space comes between them.
				String strictInput =
					"x \\\n" +
					" y";

				String relaxedInput =
					"a \\ \n" +
					" b";

				String multilineInput =
					"a \\ \n" +
					" b\\\n" +
					"c\\\n" +
					" d";

	  			// STRICT removes the backslash and newline but keeps the spaces around them: "x "
	  			// + " y" gives "x  y".
	  			actual = new Text( strictInput  ).mergeContinuationLines( Text.Continuation.STRICT );
	  			Assert.assertEquals( "x  y", actual.toString() );

	  			// RELAXED also drops the space after the backslash, so "a " joins " b" as "a  b".
	  			actual = new Text( relaxedInput ).mergeContinuationLines( Text.Continuation.RELAXED );
	  			Assert.assertEquals( "a  b", actual.toString() );

   	  			// MERGE also removes the whitespace on both sides of the join, giving "ab".
   	  			actual = new Text( relaxedInput ).mergeContinuationLines( Text.Continuation.MERGE );
      			Assert.assertEquals( "ab", actual.toString() );

       			// MERGE handles several continuations in a row, with or without a space after the
       			// backslash, and produces "abcd".
       			actual = new Text( multilineInput ).mergeContinuationLines( Text.Continuation.MERGE );
          		Assert.assertEquals( "abcd", actual.toString() );
            }
     }
