// Stand-in for the vivo ad SDK (com.vivo.mobilead): callbacks of one ad kind.
package com.vivo.mobilead.unified.vnative;

import com.vivo.mobilead.unified.base.VivoAdError;

public interface ProVivoNativeAdListener {
    void onAdReady();

    void onAdFailed(VivoAdError error);
}
