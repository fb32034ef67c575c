package com.vallavio.chat.utils;

import android.view.animation.Interpolator;

/**
 * Starts fast, slows down around the middle and speeds up again towards the end.
 */
public class DecelerateAccelerateInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        float x = input - 0.5f;
        return 4 * x * x * x + 0.5f;
    }
}
