// Stand-in for the OPPO (HeyTap) ad SDK (com.heytap.msp.mobad): init result.
package com.heytap.msp.mobad.api.listener;

public interface IInitListener {
    void onSuccess();

    void onFailed(String reason);
}
