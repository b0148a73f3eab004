/*
 * Checks that the pulse animator for a view comes back already started with a sine interpolator,
 * and that cancelAnimators with a null first argument stops it.
 */
package datetime;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.animation.Animator;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PulseAnimatorTest {

    @Test
    public void pulseRunsOnTheSineCurveUntilCancelled() {
        Animator pulse = PulseAnimator.INSTANCE.createPulseAnimator(new View(RuntimeEnvironment.getApplication()));
        assertTrue(pulse.isStarted());
        assertTrue(pulse.getInterpolator() instanceof SineInterpolator);
        PulseAnimator.INSTANCE.cancelAnimators(null, pulse);
        assertFalse(pulse.isStarted());
    }
}
