/*
 * Runs XcodeDeMoronize.deMoronize on in-memory text and checks the relative-indentation output for
 * a first indent, a whitespace-only line, a tab-indented line and two outdents. setUp gives each
 * test a fresh output buffer, and setupInput must run before deMoronize so that the reader exists.
 */
package com.melnelor.test;

import com.melnelor.XcodeDeMoronize.XcodeDeMoronize;
import com.melnelor.text.Text;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class DeMoronizeTest {

    StringReader stringIn;
    StringWriter stringOut;

    BufferedReader in;
    BufferedWriter out;

    @BeforeClass
    public static void setUpBeforeClass() throws Exception {
    }

    @AfterClass
    public static void tearDownAfterClass() throws Exception {
    }

    @After
    public void tearDown() throws Exception {
    }

    @Before
    public void setUp() throws Exception {
        stringOut = new StringWriter();
        out = new BufferedWriter(stringOut);
    }

    private void setupInput(Text t) {
        stringIn = new StringReader(t.toString());
        in = new BufferedReader(stringIn);
    }

    @Test
    public void test() throws IOException {

        // The whitespace-only line comes out empty but keeps the previous indent of four, so only
        // four columns are stripped from the tab line.
        setupInput( new Text(
                "\n"
                , "class C {"
                , "    func f() -> {"                   // start
                , "       "                             // retain
                , "\t\tdoSomething()"                   // continue
                , "    }"                               // unindent
                , "}"                                   // unindent
                , "" ));

        // The four spaces left before doSomething mean that line detabbed to eight, so "    }"
        // outdents by four and the last brace, at zero, by four more.
        Text expected = new Text(
                "\n"
                , "class C {"
                , "    func f() -> {"
                , ""
                , "    doSomething()"
                /* 4 back to }*/    , "\010\010\010\010}"
                /* 4 back to class body */ ,  "\010\010\010\010}"
                , "");

        XcodeDeMoronize.deMoronize(in, out);
        // Flushing is required before reading stringOut, or text still held in the BufferedWriter
        // would be missing.
        out.flush();
        Assert.assertEquals(
                expected.toDebugString()
                , new Text(stringOut).toDebugString() );
    }

}
