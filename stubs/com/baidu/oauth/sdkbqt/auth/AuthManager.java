// Stand-in for the Baidu OAuth SDK's AuthManager: holds the Context the SDK was initialised with.
package com.baidu.oauth.sdkbqt.auth;

import android.content.Context;

public final class AuthManager {
    private static final AuthInfo AUTH_INFO = new AuthInfo();

    public static AuthInfo getAuthInfo() {
        return AUTH_INFO;
    }

    public static final class AuthInfo {
        /** Null until the SDK is initialised. */
        public Context context;

        public Context getContext() {
            return context;
        }
    }
}
