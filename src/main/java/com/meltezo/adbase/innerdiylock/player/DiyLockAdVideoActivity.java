/*
 * Full-screen activity that plays the video from the "videoUrl" extra and grants a reward after a
 * 30-second countdown that starts once the video is prepared. The static listener, set before
 * startAction, receives onVideoComplete and onRewardArrived when the timer ends, and skip and
 * close callbacks from finish. onPause cancels the timer and onResume starts a new one from the
 * time left, delegating to the first timer's callbacks, so pausing keeps progress. The feedback
 * button opens AdReportManager until one report succeeds.
 */
package com.meltezo.adbase.innerdiylock.player;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.meltezo.adbase.R;
import com.meltezo.adbase.innerdiylock.listener.RewardAdInteractionListener;

@Keep
public class DiyLockAdVideoActivity extends AppCompatActivity {
    private static final long DURATION = 30 * 1000;
    private static final long INTERVAL = 1000;
    /**
     * Static, so it is shared by every instance until onDestroy clears it; it must be set again
     * before each launch.
     */
    private static RewardAdInteractionListener listener;

    private VideoPlayerManager videoPlayerManager;
    private MuteVideoView videoView;
    private CountDownTimer countDownTimer;
    /**
     * Remaining time, refreshed on each tick and used as the length of the replacement timer on
     * resume.
     */
    private long timeLeft = DURATION;
    private boolean timerStarted = false, timerPaused = false;
    private TextView tvTime;
    private ImageView ivVoice;
    private boolean reward = false, report = false;

    private void initView() {
        String url = getIntent().getStringExtra("videoUrl");
        // With no url the activity finishes at once, and finish still sends the skip and close
        // callbacks.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, "还没有视频资源", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        findViewById(R.id.tvClose).setOnClickListener(view -> finish());
        findViewById(R.id.tvFeedback).setOnClickListener(view -> showReportDialog(this));
        tvTime = findViewById(R.id.tvTime);
        // Counts 30s in 1s steps; at 12,400 ms left the label shows 12 seconds, because the
        // division is integer.
        countDownTimer = new CountDownTimer(DURATION, INTERVAL) {
            @Override
            public void onFinish() {
                // Skips the reward and view updates while the activity is closing.
                if (!isFinishing() && !isDestroyed()) {
                    reward = true;
                    if (tvTime != null) {
                        tvTime.setText("奖励已发放");
                        tvTime.setEnabled(false);
                    }
                    if (listener != null) {
                        listener.onVideoComplete();
                        listener.onRewardArrived(true, 1, new Bundle());
                    }
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                timeLeft = millisUntilFinished;
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (tvTime != null) {
                    tvTime.setText("奖励将于" + millisUntilFinished / 1000 + "秒后发放");
                }
            }
        };
        videoView = findViewById(R.id.videoView);
        // The countdown starts only once the player is prepared, so loading time does not count
        // toward the reward.
        videoView.setOnPreparedListener(mp -> {
            if (countDownTimer != null) {
                timerStarted = true;
                countDownTimer.start();
            }
        });
        videoPlayerManager = new VideoPlayerManager(this, videoView);
        videoPlayerManager.playVideo(url);

        ivVoice = findViewById(R.id.ivVoice);
        ivVoice.setOnClickListener(v -> {
            boolean mute = videoView.isMuted();
            videoView.setMuted(!mute);
            // The icon shows the new state: muting switches to the voice-off image.
            ivVoice.setImageResource(!mute ? R.drawable.ic_lock_voice_off : R.drawable.ic_lock_voice_on);
        });
    }

    public static void setRewardAdInteractionListener(RewardAdInteractionListener l) {
        listener = l;
    }

    private void showReportDialog(Context context) {
        if (report) {
            Toast.makeText(context, "您已反馈过", Toast.LENGTH_SHORT).show();
            return;
        }
        // The flag is set only when the dialog reports success, so a dismissed attempt can be
        // retried.
        AdReportManager.showReportDialog(context, () -> report = true);
    }

    public static void startAction(Context context, String videoPath) {
        Intent intent = new Intent(context, DiyLockAdVideoActivity.class);
        intent.putExtra("videoUrl", videoPath);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        // Leaving before the reward sends onSkippedVideo before onAdClose; after the reward only
        // onAdClose is sent.
        if (listener != null) {
            if (reward) {
                listener.onAdClose();
            } else {
                listener.onSkippedVideo();
                listener.onAdClose();
            }
        }
        // stopVideo acts only while the video is playing.
        if (videoPlayerManager != null) {
            videoPlayerManager.stopVideo();
        }
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diy_lock_ad_video);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (listener != null) {
            // Clears the static listener so that later instances do not reuse it.
            listener = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (videoPlayerManager != null) {
            videoPlayerManager.stopVideo();
            videoPlayerManager = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoPlayerManager != null) {
            videoPlayerManager.pause();
        }
        // Pauses only a timer that has started and not yet paid out; a timer still waiting for
        // prepare is left to the prepared callback.
        if (countDownTimer != null && timerStarted && !reward) {
            countDownTimer.cancel();
            timerPaused = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoPlayerManager != null) {
            // Resumes the VideoView paused in onPause.
            videoPlayerManager.play();
        }
        if (timerPaused && countDownTimer != null) {
            timerPaused = false;
            // Keeps the original timer so its tick and finish logic is reused, including updates
            // to timeLeft and the label. The new timer replaces the field, so a later pause
            // cancels it and the next resume wraps it in turn.
            final CountDownTimer base = countDownTimer;
            countDownTimer = new CountDownTimer(timeLeft, INTERVAL) {
                @Override
                public void onTick(long millisUntilFinished) {
                    base.onTick(millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    base.onFinish();
                }
            }.start();
        }
    }
}
