/*
 * Checks what StackTrace reports about the call stack from a helper one call below the test.
 */
package com.melnelor.tests;

import com.melnelor.util.StackTrace;

import java.util.regex.Pattern;

import org.junit.Assert;
import org.junit.Test;

public class StackTraceTests
{

  @Test
  public void callingMethodAndCurrentStackTest()
  {
    calledMethod();    
  }
  
  private void calledMethod() { 
    
    // Depth 0 names the method calling StackTrace and depth 1 its caller; true adds the package
    // and class.
    Assert.assertEquals("calledMethod", StackTrace.callingMethod(false, 0)); // this method
    Assert.assertEquals("callingMethodAndCurrentStackTest", StackTrace.callingMethod(false, 1)); // this test
    
    Assert.assertEquals("com.melnelor.tests.StackTraceTests.callingMethodAndCurrentStackTest", StackTrace.callingMethod(true, 1)); // this test with package
 
    String trace = StackTrace.currentStack(0);
    
    // The first trace line must mention calledMethod and the next the test method; DOTALL lets the
    // final .* take the rest.
    String expected = "^[^\\n]*?calledMethod.*?\\n[^\\n]*?callingMethodAndCurrentStackTest.*";
    boolean matches = Pattern.compile(expected,Pattern.DOTALL|Pattern.MULTILINE).matcher(trace).matches();
    if( !matches ) Assert.fail("Incorrect Stack Trace found:\n" + trace);
    
  }
}
