/*
 * Throws an IllegalArgumentException that names the calling class, method and parameter when a
 * checked argument is null. checkParameter hands off to throwNullParameter, which builds the
 * message and then trims the stack trace so it begins at the caller rather than inside this class.
 */
package d.a.a;

import java.util.Arrays;

/**
 * 参数检查工具类
 */
public class ParameterChecks {

    private ParameterChecks() {
    }

    /**
     * 检查参数
     * 
     * @param obj  参数值
     * @param name 参数名
     */
    public static void checkParameter(Object obj, String name) {
        if (obj == null) {
            throwNullParameter(name);
        }
    }

    private static void throwNullParameter(String name) {
        // Frame 0 is getStackTrace itself, 1 is throwNullParameter, 2 is checkParameter and 3 is
        // the code that called checkParameter, so index 3 is right only while throwNullParameter
        // is reached through checkParameter.
        StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
        String className = caller.getClassName();
        String methodName = caller.getMethodName();

        IllegalArgumentException ex = new IllegalArgumentException(
                "Parameter specified as non-null is null: method " + className + "."
                        + methodName + ", parameter " + name);
        throw trimToCaller(ex);
    }

    private static <T extends Throwable> T trimToCaller(T t) {
        return trimStackTrace(t, ParameterChecks.class.getName());
    }

    static <T extends Throwable> T trimStackTrace(
            T t, String classNameToDrop) {

        StackTraceElement[] trace = t.getStackTrace();
        int length = trace.length;

        // The last matching frame is kept, so every frame up to it is dropped. Example:
        // [throwNullParameter, checkParameter, caller, ...] gives lastIndex 1 and the new trace
        // starts at caller. With no match, lastIndex stays -1, the copy starts at 0, and the trace
        // is left whole.
        int lastIndex = -1;
        for (int j = 0; j < length; j++) {
            if (classNameToDrop.equals(trace[j].getClassName())) {
                lastIndex = j;
            }
        }

        StackTraceElement[] newTrace =
                Arrays.copyOfRange(trace, lastIndex + 1, length);
        t.setStackTrace(newTrace);
        return t;
    }

}
