/*
 * Exercises com.melnelor.text.Regex: nested() builds a handle for text between outer open and
 * close delimiters, and cache() wraps a compiled pattern with flags. Matches come from Regex.find,
 * Regex.matcher and the handle's own matcher.
 */
package com.melnelor.tests;

import com.melnelor.text.Regex;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class RegexTest
{
	private static final String simpleText 		 = "abc\nd";
	private static final String nestedText 		 = "<a(b(c(d)(e)f)g)<x>(h(i(j)k)l)>";
	@BeforeClass
	public static void setUpBeforeClass() throws Exception
	{
	}

	@AfterClass
	public static void tearDownAfterClass() throws Exception
	{
	}

	@Before
	public void setUp() throws Exception
	{
	}

	@After
	public void tearDown() throws Exception
	{
	}

	@Test
	public void nesting() {
		// Opener and closer are character classes; the expected groups are the outermost "<",
		// everything inside it and the final ">", so inner brackets do not end the match.
		Regex.Handle handle = Regex.nested("[(<]","[>)]");
		Matcher m = Regex.find(handle, nestedText);
		Assert.assertTrue(m != null);
		Assert.assertEquals("<", m.group(1));
		Assert.assertEquals(nestedText.substring(1, nestedText.length()-1),m.group(2));
		Assert.assertEquals(">", m.group(3));
		
		handle = Regex.nested("\\(","\\)",true);
		Assert.assertTrue(Regex.find(handle, nestedText.substring(1)) != null);
	}

	@Test
	public void test()
	{
		// With MULTILINE, $ matches before the newline in "abc\nd", so "c$" finds the c and
		// replaceAll gives "abC\nd".
		Regex.Handle handle = Regex.cache("c$",Pattern.MULTILINE);
		Pattern pattern = handle.pattern();
		Assert.assertEquals(Pattern.compile("c$").toString(), pattern.toString());
		Assert.assertTrue(Regex.find(handle,simpleText)!= null);

		Matcher m = Regex.matcher(handle, simpleText);
		Assert.assertTrue(m.find());
		m = handle.matcher(simpleText);
		Assert.assertTrue(m.find());
		
		String s = Regex.replaceAll(handle, simpleText, "C");
		Assert.assertEquals("abC\nd",s);
	}
}
