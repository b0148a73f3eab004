// Stand-in for the vivo ad SDK (com.vivo.mobilead): the public reward video ad class, same behaviour as its plug-in class.
package com.vivo.mobilead.unified.reward;

import android.content.Context;

import com.vivo.mobilead.unified.base.AdParams;

public class UnifiedVivoRewardVideoAd extends UnifiedVivoRewardVideoAdPlugin {
    public UnifiedVivoRewardVideoAd(Context context, AdParams adParams, UnifiedVivoRewardVideoAdListener listener) {
        super(context, adParams, listener);
    }
}
