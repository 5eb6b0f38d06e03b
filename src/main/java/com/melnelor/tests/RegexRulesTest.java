/*
 * Checks that Regex.cache gives one Pattern per regex and flags pair, and which match Regex.nested
 * picks.
 */
package com.melnelor.tests;

import com.melnelor.text.Regex;

import java.util.regex.Pattern;

import org.junit.Assert;
import org.junit.Test;

public class RegexRulesTest {

    @Test public void cacheCompilesEachRegexAndFlagsOnce() {
        Assert.assertSame(Regex.cache("a", 0).pattern(), Regex.cache("a", 0).pattern());
        Assert.assertNotSame(Regex.cache("a", 0).pattern(), Regex.cache("a", Pattern.DOTALL).pattern());
    }

    @Test public void nestedBodySpansLinesOnlyWhenAsked() {
        String text = "(a\n(b))";
        // Without DOTALL the body can't cross the newline, so the match is "(b)" with body "b";
        // with DOTALL the outer pair matches, and its body is "a", newline, "(b)".
        Assert.assertEquals("b", Regex.find(Regex.nested("\\(", "\\)"), text).group(2));
        Assert.assertEquals("a\n(b)", Regex.find(Regex.nested("\\(", "\\)", true), text).group(2));
        // An opener that is never closed is not part of a match.
        Assert.assertEquals("(b)", Regex.find(Regex.nested("\\(", "\\)"), "((b)").group());
    }
}
