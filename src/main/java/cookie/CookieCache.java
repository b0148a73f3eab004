/*
 * Singleton holder for a single process-wide cookie string, kept in a mutable static field that
 * starts out empty.
 */
package cookie;

public final class CookieCache {

    public final static CookieCache instance;

    public static String cookieValue;

    static {
        cookieValue = "";
        instance = new CookieCache();
    }
}
