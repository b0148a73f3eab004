/*
 * Callback receiving either the retrieved OAID string or the failure exception.
 */
package deploy;

public interface OaidListener {
    void onOAIDGetComplete(String oaid);
    void onOAIDGetError(Exception e);
}
