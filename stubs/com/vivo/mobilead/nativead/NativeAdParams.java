// Stand-in for the vivo ad SDK (com.vivo.mobilead): request parameters of the older native ad API.
package com.vivo.mobilead.nativead;

import com.vivo.mobilead.unified.base.AdParams;

public class NativeAdParams {
    private final String positionId;

    private NativeAdParams(Builder builder) {
        positionId = builder.positionId;
    }

    AdParams toAdParams() {
        return new AdParams.Builder(positionId).build();
    }

    public static class Builder {
        private final String positionId;

        public Builder(String positionId) {
            this.positionId = positionId;
        }

        public NativeAdParams build() {
            return new NativeAdParams(this);
        }
    }
}
