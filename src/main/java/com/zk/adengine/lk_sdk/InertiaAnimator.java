/*
 * Animates a value on the main thread and reports it through AnimationListener. start resets the
 * state fields and posts a Handler tick every 16 ms. The value first follows a curve from 1
 * downward, then a growing offset walks it through the positions array, with duration indexing the
 * stop being approached. Each tick calls onUpdate with the value times mulMax, and calls onFinish
 * once no further tick is queued. The static accessors read and write the same fields the tick
 * uses.
 */
package com.zk.adengine.lk_sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

public class InertiaAnimator {

    public float[] positions;
    public float position;
    public float velocity;
    public int duration;
    public float damping;
    public float decay;

    public static float getPosition(InertiaAnimator animator) {
        return animator.position;
    }

    public static float setPosition(InertiaAnimator animator, float value) {
        animator.position = value;
        return value;
    }

    public static float getDamping(InertiaAnimator animator) {
        return animator.damping;
    }

    public static float setDamping(InertiaAnimator animator, float value) {
        animator.damping = value;
        return value;
    }

    public static float getDecay(InertiaAnimator animator) {
        return animator.decay;
    }

    public static float[] getPositions(InertiaAnimator animator) {
        return animator.positions;
    }

    public static int getDuration(InertiaAnimator animator) {
        return animator.duration;
    }

    /**
     * Post-increment: returns the old stop index and moves on to the next one.
     */
    public static int incrementDuration(InertiaAnimator animator) {
        return animator.duration++;
    }

    public static float getVelocity(InertiaAnimator animator) {
        return animator.velocity;
    }

    public static float setVelocity(InertiaAnimator animator, float value) {
        animator.velocity = value;
        return value;
    }

    /**
     * A single stop at 0 after a start at 0, used when no array was ever given. It is assigned
     * without cloning.
     */
    public static float[] DEFAULT_POSITIONS = new float[]{0.0f, 0.0f};

    /**
     * positions needs at least two entries, because the tick reads positions[1] and positions[0].
     * A null argument reuses the array from an earlier start.
     */
    public void start(float ratio, float maxV, float mulMax, final AnimationListener listener, float[] positions) {
        if (positions != null) {
            this.positions = positions.clone();
        }
        if (this.positions == null) {
            this.positions = InertiaAnimator.DEFAULT_POSITIONS;
        }
        this.duration = 1;
        this.velocity = 0.00000000f;
        this.position = 0.00000000f;
        // After the curve, position steps by damping each tick. damping shrinks by decay and is
        // floored at 0.01, which it reaches after 44 ticks from 0.036.
        this.damping = 0.03600000f;
        this.decay = 0.00060000f;
        final long startTime = SystemClock.uptimeMillis();
        // Recomputes the value on the main thread every 16 ms until the last position is reached
        Handler handler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                float timeSec = (SystemClock.uptimeMillis() - startTime) / 1000.000000f;
                // Remaining fraction of mulMax. With mulMax=100, ratio=50, maxV=100 and t=0.5 s,
                // 25+12.5=37.5 is spent, so v=0.625 and onUpdate gets 62.5.
                float v = (mulMax - (ratio * timeSec + maxV * timeSec * timeSec / 2f)) / mulMax;
                // v then becomes position, which starts at 0 and only decreases, so it is negative
                // here.
                if (v < 0) {
                    InertiaAnimator.setPosition(InertiaAnimator.this, getPosition(InertiaAnimator.this) - getDamping(InertiaAnimator.this));
                    InertiaAnimator.setDamping(InertiaAnimator.this, getDamping(InertiaAnimator.this) - getDecay(InertiaAnimator.this));
                    if (getDamping(InertiaAnimator.this) < 0.01f) {
                        InertiaAnimator.setDamping(InertiaAnimator.this, 0.01f);
                    }
                    v = getPosition(InertiaAnimator.this);
                }
                if (v > 0) {
                    sendEmptyMessageDelayed(0, 16);
                } else if (getPositions(InertiaAnimator.this)[getDuration(InertiaAnimator.this)] >= getPositions(InertiaAnimator.this)[getDuration(InertiaAnimator.this) - 1]) {
                    v = getPositions(InertiaAnimator.this)[getDuration(InertiaAnimator.this) - 1] - v - getVelocity(InertiaAnimator.this);
                    if (v >= getPositions(InertiaAnimator.this)[getDuration(InertiaAnimator.this)]) {
                        v = getPositions(InertiaAnimator.this)[getDuration(InertiaAnimator.this)];
                        InertiaAnimator.setVelocity(InertiaAnimator.this, getVelocity(InertiaAnimator.this) + (Math.abs(getPositions(InertiaAnimator.this)[getDuration(InertiaAnimator.this)]) + Math.abs(getPositions(InertiaAnimator.this)[getDuration(InertiaAnimator.this) - 1])));
                        incrementDuration(InertiaAnimator.this);
                    }
                    if (getDuration(InertiaAnimator.this) < getPositions(InertiaAnimator.this).length) {
                        sendEmptyMessageDelayed(0, 16);
                    }
                } else {
                    v = getPositions(InertiaAnimator.this)[getDuration(InertiaAnimator.this) - 1] + v + getVelocity(InertiaAnimator.this);
                    if (v <= getPositions(InertiaAnimator.this)[getDuration(InertiaAnimator.this)]) {
                        v = getPositions(InertiaAnimator.this)[getDuration(InertiaAnimator.this)];
                        InertiaAnimator.setVelocity(InertiaAnimator.this, getVelocity(InertiaAnimator.this) + (Math.abs(getPositions(InertiaAnimator.this)[getDuration(InertiaAnimator.this)]) + Math.abs(getPositions(InertiaAnimator.this)[getDuration(InertiaAnimator.this) - 1])));
                        incrementDuration(InertiaAnimator.this);
                    }
                    if (getDuration(InertiaAnimator.this) < getPositions(InertiaAnimator.this).length) {
                        sendEmptyMessageDelayed(0, 16);
                    }
                }
                listener.onUpdate(v * mulMax);
                if (!hasMessages(0)) {
                    listener.onFinish();
                }
            }
        };
        handler.sendEmptyMessageDelayed(0, 16);
    }

    public interface AnimationListener {
        void onUpdate(float value);

        void onFinish();
    }
}
