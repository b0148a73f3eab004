/*
 * Maps progress to a pulse that rises from 0 to 1 over the first third of input, then falls back
 * to 0; input outside [0, 1) returns 0.
 */
package datetime;

import android.animation.TimeInterpolator;

public final class SineInterpolator implements TimeInterpolator {
    @Override
    public float getInterpolation(float input) {

        float velocity = 6;

        float velocity1 = 0.33333333f;

        float velocity2 = 1 - velocity1;

        // cut is 6 * (1/3) = 2, the value v reaches at input 1/3.
        float cut = velocity * (1 - velocity2);

        float v = input * velocity;
        if (v >= 0 && v < cut) {
            return (float) (0.5f + 0.5f * Math.sin((3.1416f / (velocity * velocity1)) * (v - (velocity * velocity1) / 2 - 0)));
        }

        if (v >= cut && v < velocity) {
            // The sine here is centred at v = 8, so v = 2 gives 1, v = 4 gives 0.25 and v near 6
            // gives near 0.
            return (float) Math.pow(0.5f + 0.5f * Math.sin((3.1416f / (velocity * velocity2)) * (v - (3 - velocity1) * velocity / 2 - 0)), 2);
        }
        return 0;
    }

}
