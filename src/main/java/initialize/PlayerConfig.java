/*
 * Collects the player's top-level settings and four sub-configs (HTTP, pre-cache, analytics, load
 * control). The Builder owns one builder per sub-config plus plain fields. Callers adjust those
 * before build, which checks two of the sub-builders and builds all four before calling the
 * constructor. The context is stored as the application context taken in the Builder constructor.
 */
package initialize;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PlayerConfig {

    public final Context context;

    public final boolean verbose;

    /**
     * Stored by reference, so the list passed in stays shared with the config, unlike tags, which
     * are copied.
     */
    public final List hosts;
    public final boolean subrangeEnabled;

    public final CustomizedLoadControlConfig loadControl;

    public final AnalyticsConfig analytics;

    public final boolean apiEnabled;

    public final boolean appEnabled;

    public final boolean accountEnabled;

    /**
     * Starts empty on every instance; the constructor adds the caller's tags into it, so a null
     * argument leaves it empty and later changes to the caller's set do not show here.
     */
    public final HashSet tags = new HashSet();

    public final boolean applicationEnabled;

    /**
     * Receives the HttpConfig passed in as httpConfig; the matching builder field is
     * accountBuilder.
     */
    public final HttpConfig accountConfig;

    public final PreCacheConfig preCache;

    public final String archive;

    public PlayerConfig(
            Context context,
            boolean verbose,
            List hosts,
            boolean subrangeEnabled,
            HttpConfig httpConfig,
            PreCacheConfig preCache,
            AnalyticsConfig analytics,
            boolean apiEnabled,
            boolean appEnabled,
            boolean accountEnabled,
            HashSet tags,
            boolean applicationEnabled,
            CustomizedLoadControlConfig loadControl,
            String archive) {
        this.context = context;
        this.verbose = verbose;
        this.hosts = hosts;
        this.subrangeEnabled = subrangeEnabled;
        this.accountConfig = httpConfig;
        this.preCache = preCache;
        this.loadControl = loadControl;
        this.analytics = analytics;
        this.apiEnabled = apiEnabled;
        this.appEnabled = appEnabled;
        this.accountEnabled = accountEnabled;
        if (null != tags)
            this.tags.addAll(tags);
        this.applicationEnabled = applicationEnabled;
        this.archive = archive;
    }

    /**
     * Builder class for {@link PlayerConfig}.
     */
    public static final class Builder {

        public Context context;

        public boolean verbose;
        public List hosts;
        public boolean subrangeEnabled;

        public HttpConfig.Builder accountBuilder;
        public PreCacheConfig.Builder preCacheBuilder;
        public AnalyticsConfig.Builder analyticsBuilder;
        public boolean apiEnabled;
        public boolean appEnabled;
        public boolean accountEnabled;
        public HashSet tags;
        public boolean applicationEnabled;
        public CustomizedLoadControlConfig.Builder loadControlBuilder;
        public String archive;

        /**
         * Creates a new instance with the given {@link Context}.
         */
        public Builder(Context context) {
            // Calls getApplicationContext on the given context, so a config keeps the app-wide
            // context and not, say, an activity; a null context throws NullPointerException here.
            this.context = context.getApplicationContext();
            // verbose, accountEnabled and applicationEnabled take their defaults from
            // ConfigDefaults; subrange starts off and api and app start on.
            verbose = ConfigDefaults.VERBOSE;
            accountEnabled = ConfigDefaults.ACCOUNT_ENABLED;
            subrangeEnabled = false;
            apiEnabled = true;
            appEnabled = true;
            applicationEnabled = ConfigDefaults.APPLICATION_ENABLED;
            archive = null;
            // tags is left null here, which the PlayerConfig constructor turns into an empty set.
            hosts = new ArrayList();

            accountBuilder = new HttpConfig.Builder();
            preCacheBuilder = new PreCacheConfig.Builder();
            analyticsBuilder = new AnalyticsConfig.Builder();
            loadControlBuilder = new CustomizedLoadControlConfig.Builder();
        }



        public Builder setArchive(String archive) {
            this.archive = archive;
            return this;
        }



        /**
         * Forwards to the nested HTTP builder, so the choice only takes effect when build runs
         * accountBuilder.build.
         */
        public Builder setOkhttpEnable(boolean enable){
            accountBuilder.setOkhttpEnable(enable);
            return this;
        }

        /**
         * Creates a {@link PlayerConfig} instance.
         */
        public PlayerConfig build() {
            // These checks run before any sub-config is built.
            util.Checks.check(preCacheBuilder);
            util.Checks.check(accountBuilder);
            // Every build makes fresh sub-configs, so with OkHttp on a new client is created, and
            // each PreCacheConfig creates its own PreCacheManager.
            HttpConfig httpConfig = accountBuilder.build();
            PreCacheConfig preCache = preCacheBuilder.build();
            AnalyticsConfig analytics = analyticsBuilder.build();
            CustomizedLoadControlConfig loadControl = loadControlBuilder.build();
            return new PlayerConfig(
                    context,
                    verbose,
                    hosts,
                    subrangeEnabled,
                    httpConfig,
                    preCache,
                    analytics,
                    apiEnabled,
                    appEnabled,
                    accountEnabled,
                    tags,
                    applicationEnabled,
                    loadControl,
                    archive);
        }
    }
}
