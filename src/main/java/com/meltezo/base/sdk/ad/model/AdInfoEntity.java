/*
 * Holds the details of one ad hit: the hit id, whether the reward is invalid and why, and the
 * reward type. It is Serializable, and toString prints all four fields.
 */
package com.meltezo.base.sdk.ad.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

public class AdInfoEntity implements Serializable {
    public String hitID;
    public boolean rewardInvalid;
    public String rewardInvalidMsg;
    public String rewardType;

    /**
     *
     * @param hitId 命中标识
     */
    public AdInfoEntity(@Nullable String hitId) {
      // Only hitID is set here, so rewardInvalid starts false and the two strings start null until
      // a caller assigns them.
      this.hitID = hitId;
    }

    @NonNull
    @Override
    public String toString() {
        return "AdInfoEntity(" +
                "hitID=" + hitID +
                ", rewardInvalid=" + rewardInvalid +
                ", rewardInvalidMsg=" + rewardInvalidMsg +
                ", rewardType=" + rewardType +
                ')';
    }
}
