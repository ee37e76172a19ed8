/*
 * Computes display-dependent fling constants once at construction: the system scroll friction, a
 * pixels-per-inch gravity coefficient, and a shared deceleration rate of ln(0.78)/ln(0.9), about
 * 2.358.
 */
package com.prinono.app;

import android.content.Context;
import android.view.ViewConfiguration;

public class FlingScroller {
    private float physicalCoefficient;
    
    private float friction;

    private static float decelerationRate = (float) (Math.log(0.78) / Math.log(0.9));

    public FlingScroller(Context context) {
        friction = ViewConfiguration.getScrollFriction();

        final float inch = 0.84f;

        // At density 2.0, ppi is 320, so the coefficient is 320 × 386.0878 × 0.84, about 103,780.
        float ppi = context.getResources().getDisplayMetrics().density * 160.0f;
        // earth gravity in inches per second squared
        physicalCoefficient = ppi * 386.0878f * inch;
    }
}
