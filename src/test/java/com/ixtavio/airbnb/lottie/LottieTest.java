/*
 * Checks keyframe progress math, an animation with one fixed value, and blend modes applied to a
 * Paint.
 */
package com.ixtavio.airbnb.lottie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.BlendMode;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import com.ixtavio.airbnb.lottie.keyframe.Keyframe;
import com.ixtavio.airbnb.lottie.keyframe.ValueAnimation;
import com.ixtavio.airbnb.lottie.support.LottieBlendMode;
import com.ixtavio.airbnb.lottie.support.PaintCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LottieTest {

    @Test
    public void keyframeProgressIsTheFrameRangeWithinTheComposition() {
        // A composition spanning frames 10 to 110, which is 100 frames.
        LottieComposition composition = new LottieComposition(10f, 110f);
        Keyframe<Float> keyframe = new Keyframe<>(composition, 1f, 2f, new LinearInterpolator(), 30f, 55f);
        // Start progress is (30 - 10) / 100 = 0.2 and end progress is (55 - 10) / 100 = 0.45.
        assertEquals(0.2f, keyframe.getStartProgress(), 1e-6f);
        assertEquals(0.45f, keyframe.getEndProgress(), 1e-6f);
        // The range includes its start and excludes its end, so 0.45 falls outside.
        assertTrue(keyframe.containsProgress(0.2f));
        assertFalse(keyframe.containsProgress(0.45f));
        assertFalse(keyframe.isHold());
        assertEquals(2f, keyframe.getCachedEndValue(), 0f);
        // A keyframe made from two values alone has end progress 1 and counts as a hold.
        Keyframe<Float> free = keyframe.createKeyframe(3f, 4f);
        assertEquals(1f, free.getEndProgress(), 0f);
        assertTrue(free.isHold());
    }

    @Test
    public void valueAnimationGivesItsValueForAnyFrame() {
        // Whatever frames, values and progress are passed, the fixed value comes back.
        assertEquals("v", new ValueAnimation<>("v").getValueAt(0f, 10f, "a", "b", 0.5f, 0.5f, 0.5f));
    }

    @Test
    public void blendModeIsSetOnThePaint() {
        Paint paint = new Paint();
        // MULTIPLY is set on the paint; NORMAL then clears it, so getBlendMode returns null.
        assertTrue(PaintCompat.applyBlendMode(paint, LottieBlendMode.MULTIPLY));
        assertEquals(BlendMode.MULTIPLY, paint.getBlendMode());
        assertTrue(PaintCompat.applyBlendMode(paint, LottieBlendMode.NORMAL));
        assertEquals(null, paint.getBlendMode());
    }
}
