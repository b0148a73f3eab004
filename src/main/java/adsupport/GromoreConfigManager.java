/*
 * Loads the GroMore ad placement settings once from a JSON asset into a lazily created singleton
 * and answers lookups against them. getPosId walks the step list for an ad type and tests each
 * step against the ecpm most recently stored by updateEcpm. Before any update that ecpm is 0.0.
 * getLockPosId checks the two lock flags first and otherwise falls back to getPosId. findThirdPos
 * backs the slot-id lookups with a linear scan.
 */
package adsupport;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meltezo.gromore.net.bean.GromoreConfigBean;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import date.ApplicationHolder;

/**
 * GroMore 广告位配置：读取 assets/gromore_config.json（{@link GromoreConfigBean}），按广告类型、锁区状态、
 * 最近一次展示的 ecpm 选广告位，并按广告位查三方广告源。
 */
public final class GromoreConfigManager {
    public static final String CONFIG_FILE = "gromore_config.json";

    /**
     * Volatile is required for the double-checked locking in getInstance, so other threads see a
     * fully constructed instance.
     */
    private static volatile GromoreConfigManager instance;

    private final GromoreConfigBean config;
    /** 最近一次展示的 ecpm（元） */
    private volatile double lastEcpm;

    private GromoreConfigManager(GromoreConfigBean config) {
        // A failed read yields null and is replaced by an empty bean, so methods can call config
        // getters without a null check on config itself.
        this.config = config == null ? new GromoreConfigBean() : config;
    }

    public static GromoreConfigManager getInstance() {
        if (instance == null) {
            synchronized (GromoreConfigManager.class) {
                if (instance == null) {
                    // The asset is read only once, inside the lock. A failed read is never
                    // retried, because the instance is then set and keeps the empty config.
                    instance = new GromoreConfigManager(read(ApplicationHolder.getContext()));
                }
            }
        }
        return instance;
    }

    private static GromoreConfigBean read(Context context) {
        if (context == null) return null;
        // try-with-resources closes the reader. A missing asset, malformed JSON or any other
        // exception gives null.
        try (Reader reader = new InputStreamReader(context.getAssets().open(CONFIG_FILE), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, GromoreConfigBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public GromoreConfigBean getConfig() {
        return config;
    }

    /** GroMore 的 appId，未配置时为空串 */
    public String getAppId() {
        return config.getGromoreAppId() == null ? "" : config.getGromoreAppId();
    }

    /**
     * 锁区一用锁定广告位1，锁区二用锁定广告位2，其余按激励视频（2200）取。
     */
    public String getLockPosId(boolean lockOne, boolean lockTwo) {
        // lockOne wins when both flags are true.
        if (lockOne) return nonNull(config.getGromoreLock1PosId());
        if (lockTwo) return nonNull(config.getGromoreLock2PosId());
        return getPosId(2200);
    }

    /**
     * 该广告类型的阶梯里，第一个与最近 ecpm 相符的广告位（max=false: ecpm >= maxEcpm；max=true: ecpm <
     * maxEcpm）；都不符时取第一个；没有配置时为空串。
     */
    public String getPosId(int adType) {
        if (config.getGromoreStepMap() == null) return "";
        // The step map is keyed by strings, so an adType of 2200 is looked up as "2200".
        List<GromoreConfigBean.StepPosInfo> steps = config.getGromoreStepMap().get(String.valueOf(adType));
        if (steps == null || steps.isEmpty()) return "";
        // The volatile field is read once, so every step is compared against the same value even
        // if updateEcpm runs concurrently.
        double ecpm = lastEcpm;
        for (GromoreConfigBean.StepPosInfo step : steps) {
            // The first matching step wins, so list order matters. Steps [{max=false, maxEcpm=50},
            // {max=true, maxEcpm=50}] with ecpm 30: the first test, 30 >= 50, fails; the second,
            // 30 < 50, passes and its posId is returned.
            if (step.getMax() ? ecpm < step.getMaxEcpm() : ecpm >= step.getMaxEcpm()) {
                return nonNull(step.getPosId());
            }
        }
        return nonNull(steps.get(0).getPosId());
    }

    public boolean getSkipRewardCheck() {
        return config.getSkipReward();
    }

    public boolean isPreloadEnabled() {
        // Preloading is off whenever the business section is absent.
        return config.getBusinessConf() != null && config.getBusinessConf().getEnablePreCache();
    }

    public Integer getAdTypeBySlotId(String slotId) {
        GromoreConfigBean.ThirdPosInfo info = findThirdPos(slotId);
        // Returns null for an empty slotId, an unknown slot or a missing list. The Integer is
        // boxed, so callers must check for null before unboxing.
        return info == null ? null : info.getAdType();
    }

    public Integer getAdIdBySlotId(String slotId) {
        GromoreConfigBean.ThirdPosInfo info = findThirdPos(slotId);
        return info == null ? null : info.getAdId();
    }

    public void updateEcpm(double ecpm) {
        // No validation is done here; the next getPosId call uses this value.
        lastEcpm = ecpm;
    }

    private GromoreConfigBean.ThirdPosInfo findThirdPos(String slotId) {
        if (TextUtils.isEmpty(slotId) || config.getThirdPosInfo() == null) return null;
        for (GromoreConfigBean.ThirdPosInfo info : config.getThirdPosInfo()) {
            // With duplicate posIds the first entry wins. Null entries are skipped, and a null
            // posId never matches because equals is called on slotId.
            if (info != null && slotId.equals(info.getPosId())) return info;
        }
        return null;
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
