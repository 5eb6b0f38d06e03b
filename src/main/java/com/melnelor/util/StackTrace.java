package com.melnelor.util;

/**
 * Reports on the current call stack. Depth 0 is the method that calls
 * into this class, depth 1 its caller, and so on.
 */
public class StackTrace {

    /**
     * The name of the method at <code>depth</code>.
     *
     * @param qualified whether to give "package.Class.method" rather than "method"
     */
    public static String callingMethod(boolean qualified, int depth) {
        // The +1 skips this method's own frame. E.g. callingMethod(false, 1) in foo() called from
        // bar() gives "bar". A depth past the stack's end throws ArrayIndexOutOfBoundsException.
        StackTraceElement frame = new Throwable().getStackTrace()[depth + 1];
        return qualified ? frame.getClassName() + "." + frame.getMethodName() : frame.getMethodName();
    }

    /** The stack from <code>depth</code> down, one frame a line. */
    public static String currentStack(int depth) {
        StackTraceElement[] frames = new Throwable().getStackTrace();
        StringBuilder stack = new StringBuilder();
        // A depth past the stack's end gives an empty string.
        for (int i = depth + 1; i < frames.length; ++i) {
            stack.append(frames[i]).append('\n');
        }
        return stack.toString();
    }
}
