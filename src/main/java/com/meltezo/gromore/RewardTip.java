/*
 * Inflates the reward-tip layout and adds it to the content view of the foreground activity found
 * by ActivityTracker. The tip is placed at the top-start corner, 100 dp down. The singleton
 * instance holds no state.
 */
package com.meltezo.gromore;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.meltezo.adbase.R;
import com.meltezo.base.sdk.util.Ui;

import database.AdLog;

public class RewardTip {
    public static RewardTip instance;

    public void release() {

    }

    // 在顶部 activity 的内容区域左上方添加奖励提示
    public static void showRewardTip() {
        // Returns early when no unpaused activity is found. Each call to getTopActivityInstance
        // below repeats the reflective lookup instead of using the cached reference.
        if (ActivityTracker.getTopActivityInstance() == null) return;
        try {
            if (ActivityTracker.getTopActivityInstance() != null) {
                @SuppressLint("InflateParams")
                LinearLayout view = (LinearLayout) LayoutInflater.from(ActivityTracker.getTopActivityInstance()).inflate(R.layout.reward_tip_layout, null);
                view.setBackgroundColor(ActivityTracker.getTopActivityInstance().getResources().getColor(android.R.color.transparent, null));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.TOP | Gravity.START;
                // At density 3.0, this puts the tip 300 px below the top of the content area.
                params.topMargin = Ui.dp2px(100);
                ViewGroup parent = ActivityTracker.getTopActivityInstance().findViewById(android.R.id.content);
                // Each call adds another tip view, and nothing in this class removes an earlier
                // one.
                parent.addView(view, params);
            }
        } catch (Exception e) {
            // Any failure, such as the activity having no content view, is only logged.
            AdLog.log("adSdk XToast exception:" + e.getMessage());
        }
    }

    public static RewardTip getInstance() {
        if (instance == null) {
            instance = new RewardTip();
        }
        return instance;
    }
}
