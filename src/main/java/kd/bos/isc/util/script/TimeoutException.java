/*
 * Unchecked error thrown by LifeScriptContext.checkTimeout when a program's elapsed time exceeds
 * its timeout.
 */
package kd.bos.isc.util.script;

public class TimeoutException extends RuntimeException {
    private static final long serialVersionUID = 1L;

}
