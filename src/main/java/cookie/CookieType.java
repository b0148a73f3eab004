/*
 * Two-value enum that tags a CookieEntry as either APK or Jump.
 */
package cookie;

public enum CookieType {
    APK,
    Jump
}
