/*
 * Singleton holder exposing one mutable static Pair, which stays null until some code assigns it.
 */
package cookie;

import controller.Pair;

public final class CookieStore {

    public final static CookieStore instance;

    public static Pair cookiePair;

    static {
        instance = new CookieStore();
    }
}
