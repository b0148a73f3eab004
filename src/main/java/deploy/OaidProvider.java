/*
 * Source of an OAID that reports support and delivers results through an OaidListener.
 */
package deploy;

public interface OaidProvider {
    boolean isSupported();
    void init(OaidListener callback);
}
