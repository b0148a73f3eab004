/*
 * Mutable record of a key, a value, a name and a CookieType. The nested Lock class has no members,
 * and its single static instance is created when the class loads.
 */
package cookie;

public final class CookieEntry {

    public static final Lock lock;

    public String key;
    public String value;
    public String name;
    public CookieType type;

    public CookieEntry(String key, String value, String name, CookieType type) {
        this.key = key;
        this.value = value;
        this.name = name;
        this.type = type;
    }

    static {
        lock = new Lock();
    }

    public static final class Lock {
    }
}
