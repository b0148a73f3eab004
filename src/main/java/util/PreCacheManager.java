package util;

/**
 * The pre-cache adapter that each PreCacheConfig carries.
 */
public class PreCacheManager {
}
