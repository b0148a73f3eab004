/*
 * Unchecked exception for OAID failures, built from a message or a cause.
 */
package deploy;

public final class OaidException extends RuntimeException {
    // constructor
    public OaidException(String msg) {
        super(msg);
    }
    public OaidException(Throwable throwable) {
        super(throwable);
    }
}
