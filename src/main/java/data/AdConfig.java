package data;

/**
 * Global mutable settings, read when sessions and reporters are built. They must be set before
 * that, because readers copy the values at call time.
 */
public abstract class AdConfig {
    public static boolean debug;
    public static String appName;
    public static String appProduct;
    public static String appId;
    public static String pkgId;
    public static String pkgName;
    public static String channel;
    public static String flavor;
    public static String projectGroup;
    public static String defaultPageName;
    /**
     * One of two fields with a default (with sdkName); the others start null, false or 0.
     */
    public static String apiVersion = "1";
    public static String uid;
    public static String did;
    public static int versionCode;
    public static String versionName;
    /**
     * Read as a non-null String (debug panel's adSdk row); empty until something names the SDK.
     */
    public static String sdkName = "";
    public static String sdkVersion;
}
