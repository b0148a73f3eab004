package initialize;

/**
 * Starting values of PlayerConfig.Builder: verbose logging, account and application features
 * off.
 */
public final class ConfigDefaults {
    public static final boolean VERBOSE = false;
    public static final boolean ACCOUNT_ENABLED = false;
    public static final boolean APPLICATION_ENABLED = false;
}
