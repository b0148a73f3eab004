package deploy;

/**
 * Gets the outcome of an OAID request: either the identifier or the error.
 */
public interface OaidCallback {
    void onOAIDGetComplete(String oaid);
    void onOAIDGetError(Exception e);
}
