/*
 * Checks TestUtil's diff output and assertions. showDiff writes expected (E), actual (A) and
 * marker (D) lines into a Text, under a header naming the calling test, and returns whether
 * anything differs. assertEquals and assertMatchesRegex throw AssertionError on a mismatch.
 */
package com.melnelor.tests;

import com.melnelor.test.TestUtil;
import com.melnelor.text.Text;

import org.junit.Assert;
import org.junit.Test;

public class TestUtilTest {

    /**
     * Each diff header starts with this prefix, the test class name and a dot, followed by the
     * test method name.
     */
    private static final String FROM = "From:com.melnelor.tests.TestUtilTest.";

    @Test public void showDiffMarksEachDifferingCharacter() {
        Text diff = new Text();
        // "a\tb" shows as "a\tb" (4 characters); the shorter value is padded with blanks.
        Assert.assertTrue(TestUtil.showDiff("a\tb", "a\tc!", diff));
        // E shows 4 characters padded to 5 with a blank and A shows 5, so D puts ^ under the last
        // two, where b meets c and the blank meets !.
        Assert.assertEquals(FROM + "showDiffMarksEachDifferingCharacter  ****** DIFFERENCES ******\n"
                + "E->a\\tb \nA->a\\tc!\nD->   ^^\n\n", diff.toString());
    }

    @Test public void showDiffFindsNoneInEqualValues() {
        Text diff = new Text();
        Assert.assertFalse(TestUtil.showDiff("ab", new Text("ab"), diff));
        Assert.assertEquals(FROM + "showDiffFindsNoneInEqualValues\nE->ab\nA->ab\nD->  \n\n", diff.toString());
    }

    @Test public void assertionsFailOnMismatch() {
        TestUtil.assertEquals("ab", "ab");
        TestUtil.assertMatchesRegex("a+", "aaa");
        try {
            TestUtil.assertEquals("ab", "ax");
            Assert.fail("assertEquals passed a mismatch");
        }
        catch (AssertionError expected) {
            // The diff names the test method, past the assertEquals and printDiff frames.
            Assert.assertTrue(expected.getMessage().startsWith(FROM + "assertionsFailOnMismatch  ***"));
        }
        try {
            TestUtil.assertMatchesRegex("a+", "aab");
            Assert.fail("assertMatchesRegex passed a mismatch");
        }
        catch (AssertionError expected) {
            Assert.assertTrue(expected.getMessage().contains("didn't match [a+]"));
        }
    }
}
