/*
 * The message joins type and text with '#': 3 and "x" give "3#x".
 */
package exception;

public class InstantException extends Exception {

    public InstantException(int type, String message) {
        super(type + "#" + message);
    }

}
