// Stand-in for the vivo ad SDK (com.vivo.mobilead): callbacks of one ad kind.
package com.vivo.ad.nativead;

import com.vivo.mobilead.unified.base.VivoAdError;

public interface NativeAdListener {
    void onAdReady();

    void onAdFailed(VivoAdError error);
}
