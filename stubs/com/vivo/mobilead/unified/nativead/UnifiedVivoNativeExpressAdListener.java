// Stand-in for the vivo ad SDK (com.vivo.mobilead): callbacks of one ad kind.
package com.vivo.mobilead.unified.nativead;

import com.vivo.mobilead.unified.base.VivoAdError;

public interface UnifiedVivoNativeExpressAdListener {
    void onAdReady();

    void onAdFailed(VivoAdError error);
}
