// Stand-in for the vivo ad SDK (com.vivo.mobilead): result of the SDK init (the SDK spells it "suceess").
package com.vivo.mobilead.manager;

import com.vivo.mobilead.unified.base.VivoAdError;

public interface VInitCallback {
    void suceess();

    void failed(VivoAdError error);
}
