/*
 * Counts reward video shows per calendar day in MStore, under a key built from today's date. It
 * shows the reward tip on each show and releases the tip on close. The single instance holds no
 * state of its own; the count lives in the store.
 */
package com.meltezo.gromore;

import com.velvidex.base.library.tool.MStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 激励视频的展示：展示时在顶部页面加奖励提示，并记下当天的展示次数；关闭时收起提示
 */
public class RewardAdShowState {
    private static final RewardAdShowState instance = new RewardAdShowState();

    public static RewardAdShowState getInstance() {
        return instance;
    }

    public static void onAdShow() {
        MStore.INSTANCE.putInt(todayKey(), instance.getTodayShowCount() + 1, 0);
        RewardTip.showRewardTip();
    }

    public void onAdClose() {
        RewardTip.getInstance().release();
    }

    public int getTodayShowCount() {
        return MStore.INSTANCE.getInt(todayKey(), 0);
    }

    private static String todayKey() {
        // yyyyMMdd gives one key per day in the device's default time zone, so the count starts
        // again from 0 when the local date changes.
        return "key_reward_ad_show_" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }
}
