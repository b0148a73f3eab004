// Stand-in for the instant router SDK's request callback.
package com.oplus.instant.router.callback;

import java.util.Map;

public interface Callback {
    void onResponse(Map request, Map result);
}
