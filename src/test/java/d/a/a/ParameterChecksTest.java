/*
 * Checks that ParameterChecks.checkParameter rejects null with an IllegalArgumentException. Its
 * message must name the calling method and the parameter, and its stack trace must start in that
 * caller rather than in the check itself; the private checkName gives the check a known caller. A
 * non-null value passes.
 */
package d.a.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class ParameterChecksTest {
    @Test
    public void nullNamesTheCallerAndItsTraceStartsThere() {
        IllegalArgumentException ex = assertThrows(IllegalArgumentException.class,
                () -> checkName(null));

        assertEquals("Parameter specified as non-null is null: method "
                + "d.a.a.ParameterChecksTest.checkName, parameter name", ex.getMessage());
        assertEquals(ParameterChecksTest.class.getName(), ex.getStackTrace()[0].getClassName());
        assertEquals("checkName", ex.getStackTrace()[0].getMethodName());
    }

    @Test
    public void notNullPasses() {
        checkName("x");
    }

    private static void checkName(String name) {
        ParameterChecks.checkParameter(name, "name");
    }
}
