/*
 * Per-ad-type discount settings that Gson fills in CoefTool.init. The flat rates default to 1, and
 * an ECPM step list, when one is present and matches, overrides them.
 */
package com.meltezo.base.sdk.ad.coef;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.meltezo.base.sdk.ad.model.BaseEntity;

import java.util.List;

@Keep
public class CoefInfo extends BaseEntity {
    double bidDiscountValue = 1D; // 广告源竞价胜出折扣率
    double waterFallDiscountValue = 1D; // 广告源瀑布流胜出折扣率
    List<EcpmStepConf> bidEcpmBinCoefficients; // ECPM阶梯竞价胜利折扣率
    List<EcpmStepConf> waterFallEcpmBinCoefficients; // ECPM阶梯瀑布流胜利折扣率

    /**
     * One step: its rate applies to any eCPM at or above min, unless a step with a higher min also
     * matches.
     */
    @Keep
    public static final class EcpmStepConf {
        int min; // ECPM最小值
        double rate=1D; // 最小值之上的折扣
    }

    @NonNull
    @Override
    public String toString() {
        return "bidDiscountValue=" + bidDiscountValue + " | "
                + "waterFallDiscountValue=" + waterFallDiscountValue + " | "
                + "bidEcpmBinCoefficients=" + bidEcpmBinCoefficients + " | "
                + "waterFallEcpmBinCoefficients=" + waterFallEcpmBinCoefficients;
    }
}
