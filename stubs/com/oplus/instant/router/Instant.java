// Stand-in for the instant (quick game) router SDK's Instant API: the request and "from" builder base types.
package com.oplus.instant.router;

import android.content.Context;

public class Instant {
    public abstract static class Req {
        public abstract void preload(Context context);

        public abstract void request(Context context);
    }

    public abstract static class FromBuilder {
        public abstract FromBuilder setScene(String scene);

        public abstract FromBuilder setTraceId(String id);

        public abstract FromBuilder set(String key, String value);

        public abstract String build();
    }
}
