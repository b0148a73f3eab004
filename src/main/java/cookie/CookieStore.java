package cookie;

import controller.KeyPair2;

public final class CookieStore {

    public final static CookieStore instance;

    /**
     * Not set here, so it stays null until assigned.
     */
    public static KeyPair2 cookiePair;

    static {
        instance = new CookieStore();
    }
}
