// Stand-in for MPAndroidChart (served only by JitPack, which is out of reach): the easing curve
// IHDPowerMeteringFragment animates its chart with.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {

    private Easing() {
    }

    /** Maps the elapsed fraction of an animation (0..1) to its progress (0..1). */
    public interface EasingFunction extends TimeInterpolator {
        @Override
        float getInterpolation(float input);
    }

    /** Quadratic: speeds up over the first half, slows down over the second. */
    public static final EasingFunction EaseInOutQuad = input -> {
        float t = input * 2f;
        if (t < 1f) {
            return 0.5f * t * t;
        }
        t -= 1f;
        return -0.5f * (t * (t - 2f) - 1f);
    };
}
