/*
 * Turns an ad type and an optional eCPM into a discount coefficient. init loads a static table of
 * CoefInfo keyed by four-digit ad-type strings and rebuilds the set of bidding ad types from three
 * config lists. getCoef then finds the entry and decides between bidding and waterfall, and
 * pickCoef prefers a matching eCPM step rate over the flat discount. Before init, or for a type
 * without an entry, the coefficient is 1.
 */
package com.meltezo.base.sdk.ad.coef;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meltezo.base.sdk.ad.api.AdType;
import com.meltezo.base.sdk.ad.config.BidConfigObj;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import date.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class CoefTool {

    /**
     * init merges into this table rather than replacing it, so keys from earlier calls stay unless
     * a later map parses empty.
     */
    private static final ConcurrentHashMap<String, CoefInfo> coefficientMap = new ConcurrentHashMap<>();
    public static HashSet<String> biddingTypeSet = new HashSet<>();

    public static double getCoef(@AdType int adType) {
        return getCoef(adType, null);
    }

    /**
     * Type 10021 becomes key "1002" and counts as bidding only if "10021" is in the set. Type 1002
     * counts as bidding if any entry in the set, such as "10021", starts with "1002".
     */
    public static double getCoef(@AdType int adType, @Nullable Double ecpm) {
        String adTypeStr = String.valueOf(adType);
        boolean isLegacyKey = true;
        if (adTypeStr.length() > 4) {
            isLegacyKey = false;
            adTypeStr = adTypeStr.substring(0, 4);
        }

        CoefInfo coefInfo = coefficientMap.get(adTypeStr);
        if (coefInfo != null) {

            boolean isBiddingAd = biddingTypeSet.contains(String.valueOf(adType));
            if (isLegacyKey) {
                for (String biddingAdTypeStr : biddingTypeSet) {
                    if (biddingAdTypeStr.startsWith(adTypeStr)) {
                        isBiddingAd = true;
                        break;
                    }
                }
            }

            return pickCoef(coefInfo, isBiddingAd, ecpm);
        }
        return 1D;
    }

    private static void addBiddingType(@Nullable List<BidConfigObj> configObjs) {
        if (configObjs == null || configObjs.isEmpty()) {
            return;
        }

        for (int i = 0; i < configObjs.size(); i++) {
            BidConfigObj bidConfigObj = configObjs.get(i);
            if (bidConfigObj == null || bidConfigObj.getAdType() == null) {
                continue;
            }
            biddingTypeSet.add(bidConfigObj.getAdType().toString());
        }
    }

    /**
     * With a coefficient of 0.8 and an ecpm of 300, this returns 240.
     */
    public static double getCoefEcpm(@AdType int adType, double ecpm) {
        return getCoef(adType, ecpm) * ecpm;
    }

    /**
     * Returns the rate of the highest min that is not above ecpm: with steps min 0 rate 1.0, min
     * 100 rate 0.8 and min 500 rate 0.6, an ecpm of 300 gives 0.8. Returns null for an empty list
     * or for an eCPM below every min, so pickCoef falls back to the flat rate.
     */
    private static Double getStepRate(List<CoefInfo.EcpmStepConf> ecpmStepConfList, double ecpm) {
        if (ecpmStepConfList == null || ecpmStepConfList.isEmpty()) {
            return null;
        }
        // Sorting a copy that holds no nulls leaves the order of the CoefInfo's own list
        // untouched.
        List<CoefInfo.EcpmStepConf> validStepList = new ArrayList<>();
        for (CoefInfo.EcpmStepConf ecpmStepConf : ecpmStepConfList) {
            if (ecpmStepConf != null) {
                validStepList.add(ecpmStepConf);
            }
        }
        // 阶梯降序排列
        validStepList.sort((o1, o2) -> Integer.compare(o2.min, o1.min));
        for (CoefInfo.EcpmStepConf ecpmStepConf : validStepList) {
            if (ecpm >= ecpmStepConf.min) {
                return ecpmStepConf.rate;
            }
        }
        return null;
    }

    public static void init(List<BidConfigObj> bidConfigObjs, List<BidConfigObj> bidConfigObjs2, List<BidConfigObj> bidConfigObjs3,
                            JsonObject coefJsonObject) {
        // Any failure is printed and swallowed. A null coefJsonObject fails before the bidding set
        // is cleared, so the old set remains.
        try {
            Gson gson = JsonUtils.getGson();
            java.lang.reflect.Type type = new TypeToken<HashMap<String, CoefInfo>>() {
            }.getType();
            HashMap<String, CoefInfo> _coefficientMap = gson.fromJson(coefJsonObject.toString(), type);
            if (_coefficientMap == null || _coefficientMap.isEmpty()) {
                coefficientMap.clear();
            } else {
                coefficientMap.putAll(_coefficientMap);
            }

            biddingTypeSet.clear();
            addBiddingType(bidConfigObjs);
            addBiddingType(bidConfigObjs2);
            addBiddingType(bidConfigObjs3);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private static double pickCoef(@NonNull CoefInfo coefInfo, boolean isBiddingAd, @Nullable Double ecpm) {
        if (ecpm != null) {
            List<CoefInfo.EcpmStepConf> ecpmStepConfList = isBiddingAd ? coefInfo.bidEcpmBinCoefficients : coefInfo.waterFallEcpmBinCoefficients;
            Double rate = getStepRate(ecpmStepConfList, ecpm);
            if (rate != null) {
                return rate;
            }
        }
        return isBiddingAd ? coefInfo.bidDiscountValue : coefInfo.waterFallDiscountValue;
    }
}
