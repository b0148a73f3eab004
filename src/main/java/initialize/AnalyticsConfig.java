/*
 * Carries two analytics switches. The nested builder starts both at false, callers change its
 * public fields, and build copies them into a new config whose fields also stay public and
 * writable.
 */
package initialize;

public class AnalyticsConfig {

    public boolean enabled;
    public boolean reportEnabled;

    public AnalyticsConfig (boolean enabled, boolean reportEnabled) {
        this.enabled = enabled;
        this.reportEnabled = reportEnabled;
    }

    /**
     * Builder class for {@link AnalyticsConfig}.
     */
    public static final class Builder {
        public boolean enabled;
        public boolean reportEnabled;

        public Builder() {
            enabled = false;
            reportEnabled = false;
        }

        public AnalyticsConfig build() {
            return new AnalyticsConfig(
                    enabled,
                    reportEnabled);
        }
    }
}
